/*
 * Robolectric tests check PrivacyActivity's consent screen: the native test ad, the checkbox that
 * gates Start, where Start leads, and the policy links. The first test runs twice, without and
 * then with overlay permission, because that permission decides the next screen.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    // A native test ad fills the frame; the checkbox recolours Start; unchecked Start only toasts;
    // checked it stores the consent and opens Demo, or Home with overlay permission.
    @Test
    public void consentStoredThenDemoOrHome() {
        for (boolean overlay : new boolean[] {false, true}) {
            ShadowSettings.setCanDrawOverlays(overlay);
            PrivacyActivity privacy = start(PrivacyActivity.class);
            assertEquals("Test Ad", ((TextView) privacy.frameNative.findViewById(R.id.ad_headline)).getText().toString());
            // Each click toggles the checkbox, and Start's text colour follows: white when
            // checked, the disabled colour when not.
            privacy.cbPrivacy.performClick();
            assertEquals(app().getColor(R.color.colorWhite), privacy.tvStart.getCurrentTextColor());
            privacy.cbPrivacy.performClick();
            assertEquals(app().getColor(R.color.colorStartDisable), privacy.tvStart.getCurrentTextColor());
            // Unchecked, Start only toasts and the screen stays open.
            privacy.tvStart.performClick();
            assertEquals("Please accept privacy policy first", ShadowToast.getTextOfLatestToast());
            assertFalse(privacy.isFinishing());
            privacy.cbPrivacy.performClick();
            privacy.tvStart.performClick();
            assertTrue(pref("IS_PRIVACY_SHOWN"));
            // Without overlay permission Start opens Demo, with it Home.
            assertEquals((overlay ? HomeActivity.class : DemoActivity.class).getName(), nextStarted());
            assertTrue(privacy.isFinishing());
        }
    }

    // The links open the policy pages in a browser, or toast when none is installed.
    @Test
    public void linksOpenBrowserElseToast() {
        PrivacyActivity privacy = start(PrivacyActivity.class);
        privacy.tvPrivacyLink.performClick();
        assertEquals("https://policy.example/privacy.html", shadowOf(app()).getNextStartedActivity().getDataString());
        privacy.tvTermsLink.performClick();
        assertEquals("https://policy.example/terms.html", shadowOf(app()).getNextStartedActivity().getDataString());
        // With activity checking on, a view intent that no installed activity handles fails to
        // start, and the activity toasts instead.
        shadowOf(app()).checkActivities(true);
        privacy.tvPrivacyLink.performClick();
        assertEquals("No app to view url, please install browser first", ShadowToast.getTextOfLatestToast());
    }
}
