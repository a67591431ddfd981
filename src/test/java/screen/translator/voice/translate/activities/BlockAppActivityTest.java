/*
 * Checks that Home sends the user to BlockAppActivity only when the stored "native_ad" value
 * ad_blocked is "2". The block screen's button opens ad_url in a VIEW intent, and the button is
 * hidden when ad_url is "0". homeWith writes the values, builds Home, and returns the first
 * activity Home started.
 */
package screen.translator.voice.translate.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.fcm.BlockAppActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

@RunWith(RobolectricTestRunner.class)
public class BlockAppActivityTest {

    /** Starts Home with the pushed "native_ad" values; returns what Home started first. */
    Intent homeWith(String blocked, String url) {
        // commit writes synchronously, so the values are stored before Home is built and reads
        // them.
        app().getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit().putString("ad_blocked", blocked).putString("ad_url", url).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void blockedHomeOpensBlockScreenThatOffersTheUrl() {
        Intent block = homeWith("2", "https://example.com/new");
        assertEquals(BlockAppActivity.class.getName(), block.getComponent().getClassName());
        BlockAppActivity screen = Robolectric.buildActivity(BlockAppActivity.class, block).setup().get();
        screen.findViewById(R.id.btnBlockOpen).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/new"), view.getData());
        // Back finishes the block screen instead of leaving it open.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyBlockedTwoBlocksAndNoUrlHidesTheButton() {
        Intent other = homeWith("1", "https://example.com/new");
        // With "1", Home may start nothing or some other screen; the null-safe comparison covers
        // both.
        assertNotEquals(BlockAppActivity.class.getName(), other == null ? null : other.getComponent().getClassName());
        // The intent Home produced with url "0" is what the block screen is built from.
        BlockAppActivity screen = Robolectric.buildActivity(BlockAppActivity.class, homeWith("2", "0")).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btnBlockOpen).getVisibility());
    }
}
