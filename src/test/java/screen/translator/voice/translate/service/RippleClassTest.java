/*
 * Inflates the fab_overlay layout and checks that its RippleClass holds three circles sized from
 * rippleRadius and hidden before start. It then steps a paused choreographer through the clock to
 * watch the circles scale and fade in sequence.
 */
package screen.translator.voice.translate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class RippleClassTest {

    // Frames come only as the clock moves, one every 10 ms.
    private static void run(int millis) {
        // With the choreographer paused, frames follow the looper clock; run(1500) steps it 150
        // times, 10 ms each.
        ShadowChoreographer.setPaused(true);
        for (int t = 0; t < millis; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // The overlay's floating button: 3 circles of rippleRadius over 3 s, scaling up to 2.5.
    @Test
    public void theFabsRippleIsBuiltFromItsAttributesAndAnimatesItsCircles() {
        Application app = RuntimeEnvironment.getApplication();
        RippleClass ripple = LayoutInflater.from(app).inflate(R.layout.fab_overlay, null, false).findViewById(R.id.content);
        assertEquals(3, ripple.getChildCount());
        View first = ripple.getChildAt(0);
        View last = ripple.getChildAt(2);
        // The width is the diameter, twice the radius, cut to an int.
        assertEquals((int) (2 * app.getResources().getDimension(R.dimen.rippleRadius)), first.getLayoutParams().width);
        assertEquals(View.INVISIBLE, first.getVisibility());

        ripple.startRipple();
        assertEquals(View.VISIBLE, last.getVisibility());
        // Circles start 1 s apart: after 1.5 s the first has grown and faded, the last not yet.
        run(1500);
        assertTrue(first.getScaleX() > 1.2f && first.getScaleX() < 2.5f && first.getAlpha() < 0.9f);
        // The last circle starts 2 s in, so at 1.5 s it is still at scale 1; after another second
        // it has begun to grow.
        assertEquals(1f, last.getScaleX(), 0f);
        run(1000);
        assertTrue(last.getScaleX() > 1f);
    }
}
