/*
 * Walks through the app one screen at a time. First it registers the manifest's content providers
 * and builds the starting intent. Then, for up to eight screens, it builds each activity, idles
 * one second, and prints and draws it. It waits up to ten seconds for that screen to start another
 * activity and follows it. An intent with no component is printed and ends the walk.
 */
package screen.translator.voice.translate;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import translation.stub.TranslationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, the host, as a phone's launcher would (the manifest's
 * launcher activity), with the translation stand-in running. It prints the visible texts of each
 * screen it reaches and writes a PNG of each under target/screens/. -Dactivity=Name starts that
 * activity of the app instead, with the extras given as -Dextras="KEY=value;KEY2=3" (numbers go
 * as ints). Not part of the test run (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is bound to the fixed port 8765 here, not to a port chosen at start.
        TranslationServer.start(8765);
        Application app = RuntimeEnvironment.getApplication();
        // As at a process start: the manifest's content providers (Robolectric makes none itself).
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider class is loaded by its manifest name and set up under its manifest
            // authority. A class that is not a ContentProvider makes asSubclass throw
            // ClassCastException.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // With no activity property set, the launcher intent is used. If it is null the screen
            // loop never runs.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // The activities package is tried first, then the fcm package if that name does not
            // resolve. The fallback is not checked, so an unknown name fails at Class.forName.
            intent = new Intent().setClassName(app, app.getPackageName() + ".activities." + name);
            if (app.getPackageManager().resolveActivity(intent, 0) == null) {
                intent.setClassName(app, app.getPackageName() + ".fcm." + name);
            }
            // Each entry splits at its first "=" only, so "U=a=b" gives the value "a=b". Entries
            // without "=", including the single empty entry from an unset property, are skipped.
            // An all-digit value is stored as an int; one too large for int throws
            // NumberFormatException.
            for (String extra : System.getProperty("extras", "").split(";")) {
                String[] pair = extra.split("=", 2);
                if (pair.length < 2) continue;
                if (pair[1].matches("-?[0-9]+")) intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                else intent.putExtra(pair[0], pair[1]);
            }
        }
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // At most eight screens. The loop ends earlier when a screen leads nowhere.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            report(screen, activity, dir);
            // Cleared so the wait below can tell when this screen has started a new activity.
            intent = null;
            // Lets the screen's own timers run (some on real threads), and follows it to the next
            // screen it opens.
            for (int second = 0; second < 10 && intent == null && !activity.isFinishing(); second++) {
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(app).getNextStartedActivity();
            }
            // One more check after the wait. It catches a start made just as the activity
            // finished, since the wait stops on isFinishing before it reads the next start.
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (activity.isFinishing()) System.out.println("  (" + type.getSimpleName() + " finished)");
            // An intent without a component, such as an implicit view intent, cannot be built as
            // an app class, so it is printed and ends the walk.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  opens " + intent);
                intent = null;
            }
        }
        TranslationServer.stop();
    }

    private static void report(int screen, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // Math.max keeps the bitmap at least 1x1, because a decor view that was never laid out has
        // zero width or height, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by screen number and activity simple name, so the files sort in visiting order.
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) return;
        // Buttons and other TextView subclasses are printed too; empty texts are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
