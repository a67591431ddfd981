/*
 * Drives MyServiceAccessibility's floating button over a fake accessibility tree. connect enables
 * the service, seeds the saved button position and the overlay preference, builds the service,
 * installs a root node and calls onServiceConnected. tap presses the laid-out button and pumps the
 * looper until overlayView exists, and bubble also waits for the progress bar to go. The tests
 * cover the bubble's translation and size, its action buttons and the panel they open, dragging
 * and docking the button, its menu, and which node the tree walk picks.
 */
package screen.translator.voice.translate.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.data.translation.TranslationDatabase;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.activities.HomeActivity;
import screen.translator.voice.translate.activities.OverlayActivity;
import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.activities.SpeakActivity;
import translation.stub.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceAccessibilityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyServiceAccessibility s;

    /** The host enables and connects the service over a screen of these nodes; the button was left at 30, 100. */
    private void connect(AccessibilityNodeInfo... nodes) {
        accessibility(true);
        // apply updates the in-memory preferences at once, so the service reads 30, 100 when it
        // connects.
        app.getSharedPreferences("screen_translator_preferences", 0).edit().putInt("LASTX", 30).putInt("LASTY", 100).apply();
        // Without this flag the service would not show its button on connect.
        Prefs.putBoolean2(app, "rapidOverlay", true);
        s = Robolectric.buildService(MyServiceAccessibility.class).create().get();
        screen(nodes);
        // The root is installed first, so the tree is already in place when the connect hook runs.
        ReflectionHelpers.callInstanceMethod(s, "onServiceConnected");
    }

    /**
     * Each call builds a new root, so a test can swap the whole screen text mid-test.
     */
    private void screen(AccessibilityNodeInfo... nodes) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo node : nodes) shadowOf(root).addChild(node);
        shadowOf(s).setRootInActiveWindow(root);
    }

    /**
     * A 300 px wide, visible node spanning top to bottom; the walk matches nodes by vertical
     * position.
     */
    private static AccessibilityNodeInfo node(String text, int top, int bottom) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setVisibleToUser(true);
        node.setBoundsInScreen(new Rect(0, top, 300, bottom));
        return node;
    }

    private View button() {
        return s.fabView.findViewById(R.id.linearLayout);
    }

    /** Taps the laid-out button (the tap reads where it is) and steps until the bubble is made. */
    private void tap() {
        // Idling first lays the button out, since the tap reads its on-screen position.
        idle();
        press(button(), 50, 0, 0);
        // Bounded at 50 tasks so a bubble that never appears ends the loop rather than hanging it.
        for (int i = 0; i < 50 && s.overlayView == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private void bubble() throws InterruptedException {
        tap();
        waitFor(() -> windows().contains(s.overlayView) && find(R.id.pbBubble).getVisibility() == View.GONE);
    }

    private static void click(int id) {
        find(id).performClick();
    }

    /**
     * Pops the next started activity, or null when none was started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTapTranslatesTheTextLevelWithTheButtonInABubble() throws Exception {
        TranslationServer.start(8765);
        // The button's saved top is 100, yet the bubble shows the second node's translation, so
        // the height the walk compares falls in 120 to 300, not in the first node.
        connect(node("good morning", 0, 120), node("hello friend", 120, 300));
        assertEquals(List.of(s.fabView), windows());
        idle();
        int[] at = new int[2];
        s.fabView.getLocationOnScreen(at);
        assertArrayEquals(new int[]{30, 100}, at);

        tap();
        View bar = s.overlayView.findViewById(R.id.pbBubble);
        TextView bubble = s.overlayView.findViewById(R.id.tvBubbleText);
        // The progress bar shows while the request is pending and is hidden once the text arrives.
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor(() -> "hola amigo".equals(bubble.getText().toString()));
        idle();
        assertEquals(List.of(s.overlayView), windows());
        assertEquals(View.GONE, bar.getVisibility());
        ViewGroup.LayoutParams size = bubble.getLayoutParams();
        assertArrayEquals(new int[]{300, 220}, new int[]{size.width, size.height});

        click(R.id.imgBubbleMore);
        assertEquals(View.VISIBLE, find(R.id.llBubbleActions).getVisibility());
        click(R.id.tvBubbleOpen);
        Intent open = started();
        assertEquals(OverlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("hello friend", open.getStringExtra("SOURCE"));
        assertEquals("hola amigo", open.getStringExtra("TARGET"));
        // Opening the activity removes the bubble and leaves only the button.
        assertEquals(List.of(s.fabView), windows());
    }

    @Test
    public void theBubblesControlsAndPanel() throws Exception {
        TranslationServer.start(8765);
        // Seeds the favorites database from a raw resource so that adding a favorite has a
        // database to write to.
        TranslationDatabase.getInstance(app).copyRawResourceToFiles(app, R.raw.bookmarks_translator, "bookmarks_translator");
        connect(node("hello friend", 0, 470));
        bubble();
        click(R.id.tvBubbleCopy);
        assertEquals("hola amigo", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Copying opens a panel as a second window next to the button.
        assertEquals(2, windows().size());
        click(R.id.tvPanelClose);
        assertEquals(List.of(s.fabView), windows());

        // The first pass adds the favorite and the second finds the duplicate; each opens the
        // "Favorite text" panel, whose rate button starts a VIEW intent and closes everything but
        // the button.
        for (String toast : new String[]{"Added to favorites", "Already in favorites"}) {
            bubble();
            click(R.id.imgBubbleFavourite);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertEquals("Favorite text", ((TextView) find(R.id.tvPanelTitle)).getText().toString());
            click(R.id.tvPanelRate);
            assertEquals(Intent.ACTION_VIEW, started().getAction());
            assertEquals(List.of(s.fabView), windows());
        }
        bubble();
        click(R.id.tvBubbleHide);
        assertEquals(List.of(s.fabView), windows());
        bubble();
        // A touch outside the bubble dismisses it.
        s.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(List.of(s.fabView), windows());

        // A long text cannot be bookmarked: a toast appears, no panel opens and the bubble stays.
        screen(node("hello friend and hello friend and hello friend and hello friend and hello friend and hello", 0, 470));
        bubble();
        click(R.id.imgBubbleFavourite);
        assertEquals("Long sentences can't be bookmarked", ShadowToast.getTextOfLatestToast());
        assertTrue(windows().contains(s.overlayView) && find(R.id.tvPanelRate) == null);
        click(R.id.tvBubbleCopy);
        // checkActivities(true) makes starting an unresolvable activity fail, so the rate button
        // falls back to its "Try later" toast.
        shadowOf(app).checkActivities(true);
        click(R.id.tvPanelRate);
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theButtonDocksWhereItIsDroppedAndItsMenuActs() {
        connect();
        // A 200, 50 move docks the button at the right edge: the saved x becomes the screen width
        // and y becomes 100 + 50 = 150.
        press(button(), 300, 200, 50);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, Prefs.getLastX(app));
        assertEquals(150, Prefs.getLastY(app));
        // Moving 250 left from the right edge docks it at 0.
        press(button(), 300, -250, 0);
        assertEquals(0, Prefs.getLastX(app));
        Configuration land = new Configuration();
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        s.onConfigurationChanged(land);
        press(button(), 300, 250, 0);
        assertEquals(0, Prefs.getLastX(app));

        // Each item is opened from a long press that hides the button; null in screens means no
        // activity is expected, and every item brings the button back.
        int[] items = {R.id.tvMenuHome, R.id.tvMenuSpeak, R.id.tvMenuSettings, R.id.tvMenuHide, R.id.tvMenuClose};
        Class<?>[] screens = {HomeActivity.class, SpeakActivity.class, SettingActivity.class, null, null};
        for (int i = 0; i < items.length; i++) {
            press(button(), 600, 0, 0);
            assertFalse(windows().contains(s.fabView));
            click(items[i]);
            Intent intent = started();
            assertEquals(screens[i] == null ? null : screens[i].getName(), intent == null ? null : intent.getComponent().getClassName());
            assertTrue(intent == null || intent.getBooleanExtra("FROM_OVERLAY", false));
            assertEquals(List.of(s.fabView), windows());
        }
        // The long presses vibrate for 100 ms.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        press(button(), 600, 0, 0);
        // Stop turns off rapidOverlay, marks stoppedByUser and removes every window; switching the
        // preference back on shows the button again without a new connect.
        click(R.id.tvMenuStop);
        idle();
        assertFalse(Prefs.getBoolean2(app, "rapidOverlay", true));
        assertTrue(Prefs.getBoolean2(app, "stoppedByUser", false));
        assertEquals(List.of(), windows());
        Prefs.putBoolean2(app, "rapidOverlay", true);
        idle();
        assertEquals(List.of(s.fabView), windows());
    }

    @Test
    public void theWalkTakesTheFirstVisibleTextAtTheButtonsHeight() {
        // The walk skips the hidden node and the node at 0 to 50, which ends above the height
        // compared, and takes the content description of the WebView's child, whose text is blank.
        AccessibilityNodeInfo hidden = node("one", 0, 470);
        hidden.setVisibleToUser(false);
        AccessibilityNodeInfo web = node("two", 0, 470);
        web.setClassName("android.webkit.WebView");
        AccessibilityNodeInfo described = node(" ", 0, 470);
        described.setContentDescription("the dog");
        shadowOf(web).addChild(described);
        connect(hidden, node("three", 0, 50), web);
        tap();
        assertEquals("the dog", s.lastTranslatedText);
    }
}
