/*
 * Feeds data maps to MyMessagingService.onMessageReceived and checks what lands in the "native_ad"
 * preferences and in the shadow notification manager. map and promo build the payloads. receive
 * hands each payload to a freshly created service and then drains the main looper. install
 * registers a fake package, and apply and hasImage inflate a posted notification's RemoteViews to
 * inspect them. setUp clears PrefsHelper.instance and takes a new shadow before every test, and
 * the last test drives topic subscription through the Companion and through onNewToken.
 */
package screen.translator.voice.translate.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.settings.PrefsHelper;
import app.settings.TopicSubscriber;
import e.c.b.b.i.i_2;
import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class MyMessagingServiceTest {
    /**
     * Package id placed at the end of every promo's app_url; install registers this same name, so
     * the service's installed-app check can find it.
     */
    private static final String PKG = "com.example.promo";
    /**
     * Drawable URIs inside this app's own resources, so the icon and feature images load without
     * any network access.
     */
    private static final String RES = "android.resource://screen.translator.voice.translate/drawable/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private ShadowNotificationManager shadowNm;

    @Before
    public void setUp() {
        // PrefsHelper's shared instance would still hold the previous test's application
        PrefsHelper.instance = null;
        shadowNm = shadowOf(nm);
    }

    /**
     * Consumes the arguments as alternating key and value, so map("a", "1", "b", "2") gives {a=1,
     * b=2}; an odd count throws on kv[i + 1], and a null value is stored as a null mapping.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private void receive(Map<String, String> data) {
        // Each call builds a new service, so nothing carries over in service fields; only
        // preferences and notifications persist between messages, and idling runs posted work
        // before the caller asserts.
        Robolectric.buildService(MyMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extra pairs go in through putAll after the defaults, so they replace same-named keys;
     * promo("feature", null) keeps the key but with a null value.
     */
    private static Map<String, String> promo(String... extra) {
        Map<String, String> m = map("title", "Promo", "short_desc", "Short", "icon", RES + "ic_ad_small",
                "feature", RES + "gb", "app_url", "https://play.google.com/store/apps/details?id=" + PKG);
        m.putAll(map(extra));
        return m;
    }

    /**
     * The enabled flag separates the two cases the tests need: a disabled package is still
     * promoted, an enabled one suppresses the promo.
     */
    private void install(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Inflates into a throwaway FrameLayout parent so views can be queried; every call builds a
     * new view tree.
     */
    private View apply(Notification n) {
        return n.contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Assumes the id names an ImageView that exists in the tree; a missing or different view
     * throws instead of returning false.
     */
    private static boolean hasImage(View v, int id) {
        return ((ImageView) v.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void adsMessageStoresTheAdAndALaterOneDropsMissingKeys() {
        receive(map("appsTune", "ads", "ad_icon", "i", "ad_featured", "f", "ad_name", "n",
                "ad_details", "d", "ad_url", "u", "ad_blocked", "2"));
        // Mode 0 is MODE_PRIVATE, matching the file the service writes the ad fields into.
        SharedPreferences p = app.getSharedPreferences("native_ad", 0);
        assertEquals("i f n d u 2", p.getString("ad_icon", "") + " " + p.getString("ad_featured", "") + " "
                + p.getString("ad_name", "") + " " + p.getString("ad_details", "") + " "
                + p.getString("ad_url", "") + " " + p.getString("ad_blocked", ""));
        assertTrue(p.getBoolean("AD_SHOWED", false));
        // An ads message only stores data and posts no notification.
        assertEquals(0, shadowNm.size());

        // The second message carries only ad_url, and ad_blocked is gone afterwards, so keys
        // absent from a later message are removed rather than kept from the first one.
        receive(map("appsTune", "ads", "ad_url", "v"));
        assertEquals("v", p.getString("ad_url", null));
        assertNull(p.getString("ad_blocked", null));
    }

    @Test
    public void promoNotifiesAndPicassoFillsItsImages() throws Exception {
        // a device creates the manifest's providers at process start; Robolectric leaves it to us
        Robolectric.setupContentProvider(PicassoProvider.class);
        install(false); // installed but disabled: still promoted
        receive(promo());
        assertEquals(1, shadowNm.size());
        Notification first = shadowNm.getAllNotifications().get(0);
        assertEquals("Promo", first.getChannelId());
        assertEquals("Promo", nm.getNotificationChannel("Promo").getName().toString());
        // Reads back the Intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(promo().get("app_url"), tap.getDataString());
        assertEquals(R.layout.notification_app, first.contentView.getLayoutId());
        View v = apply(first);
        assertEquals("Promo", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Short", ((TextView) v.findViewById(R.id.tv_short_desc)).getText().toString());
        // The promo has no long description key, so that view stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.tv_long_desc).getVisibility());

        // Up to 200 rounds of a real 50 ms sleep plus 50 ms of looper time, about 10 s at most;
        // the real sleep lets Picasso's background threads decode, and the loop stops once a new
        // notification object carries both images.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            // Picasso batches its results on its own looper with a 200 ms delay: let the clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Notification n = shadowNm.getAllNotifications().get(0);
            v = apply(n);
            if (n != first && hasImage(v, R.id.iv_icon) && hasImage(v, R.id.iv_feature)) break;
        }
        // Re-posting replaced the first Notification object, but the count stays at 1, so the
        // update reuses the same notification slot.
        assertNotSame(first, shadowNm.getAllNotifications().get(0));
        assertTrue(hasImage(v, R.id.iv_icon) && hasImage(v, R.id.iv_feature));
        assertEquals(1, shadowNm.size());
    }

    @Test
    public void installedPremiumOrIncompletePromosPostNothing() throws Exception {
        // on a device, the installed-app check sees only the packages the manifest queries for
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")))
                .matches("(?s).*<queries>.*android.intent.category.LAUNCHER.*</queries>.*"));
        // Four payloads that must each post nothing: an enabled installed target, a missing
        // feature image, an app_url that does not carry the package id, and a premium user.
        install(true);
        receive(promo());
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        receive(promo("feature", null));
        receive(promo("app_url", "https://x"));
        // commit writes synchronously, so the premium flag is in place before the next message is
        // handled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_premium", true).commit();
        receive(promo());
        assertEquals(0, shadowNm.size());
    }

    @Test
    public void installationIdSubscribesTheTopics() {
        // The set is read after each call; the stray "test_app" entry shows that subscribing
        // leaves exactly the one expected topic and removes anything else.
        Set<String> topics = FirebaseMessaging.c().i.j();
        topics.add("test_app");
        MyMessagingService.Companion.subscribeToTopics();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("traductor_voicetranslator"), topics);

        topics.add("test_app");
        topics.remove("traductor_voicetranslator");
        // A new token leads to the same resubscription, even after the expected topic was removed.
        Robolectric.buildService(MyMessagingService.class).create().get().onNewToken("t");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("traductor_voicetranslator"), topics);

        // After clearing, neither call on TopicSubscriber.instance adds any topic.
        topics.clear();
        TopicSubscriber.instance.a(new i_2<>("", null));
        TopicSubscriber.instance.a(new i_2<>(null, new Exception()));
        assertTrue(topics.isEmpty());
    }
}
