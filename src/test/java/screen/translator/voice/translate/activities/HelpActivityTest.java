/*
 * A single Robolectric test checks HelpActivity's toolbar, its three raw-resource clips and the
 * toolbar's back button. Each clip's URI is read from the VideoView shadow and opened through the
 * content resolver to prove the raw resource exists. The prepared callback is invoked directly
 * with a new MediaPlayer, so the test controls when preparation happens.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    // The toolbar is the action bar without title; the three clips are set, white until prepared,
    // then looping; the toolbar's back closes the screen.
    @Test
    public void clipsSetUpAndBackCloses() throws Exception {
        HelpActivity help = start(HelpActivity.class);
        // Masking with DISPLAY_SHOW_TITLE gives 0 only when the title flag is off.
        assertEquals(0, help.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        VideoView[] views = {help.firstVideoView, help.secondVideoView, help.thirdVideoView};
        String[] clips = {"demo", "overlay", "accessibility"};
        for (int i = 0; i < 3; i++) {
            assertEquals("android.resource://" + app().getPackageName() + "/raw/" + clips[i], shadowOf(views[i]).getVideoURIString());
            // read() returns -1 at end of stream, so a value of at least 0 means the resource
            // holds at least one byte.
            assertTrue(app().getContentResolver().openInputStream(Uri.parse(shadowOf(views[i]).getVideoURIString())).read() >= 0);
            assertEquals(Color.WHITE, ((ColorDrawable) views[i].getBackground()).getColor());
        }
        MediaPlayer player = new MediaPlayer();
        // Only the third clip is prepared here: it loops, starts, and its white background turns
        // transparent.
        shadowOf(views[2]).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, shadowOf(views[2]).getCurrentVideoState());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) views[2].getBackground()).getColor());

        ViewGroup toolbar = help.findViewById(R.id.toolbar);
        // The back button is found by type among the toolbar's children, and clicking it finishes
        // the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) child.performClick();
        }
        assertTrue(help.isFinishing());
    }
}
