/*
 * Checks that TranslateRequest returns a translation from a local TranslationServer and returns an
 * error once that server is stopped. Both callbacks must arrive on the main looper. The helper
 * starts a request and then pumps the main looper until one of its two result slots is filled. The
 * server's start value becomes the port in the URL.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import translation.stub.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateRequestTest {

    // {translated text, error text}, each delivered on the main looper.
    private static String[] translate(String url, String sl, String tl, String text) throws InterruptedException {
        // The array lets the anonymous callback write results back: slot 0 is the success text and
        // slot 1 is the error text, and the unused slot stays null.
        String[] result = new String[2];
        new TranslateRequest(url, sl, tl, text).execute(new TranslateRequest.TranslationCallback() {
            @Override
            public void onSuccess(String translatedText) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result[0] = translatedText;
            }

            @Override
            public void onError(String errorText) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result[1] = errorText;
            }
        });
        // Polls at most 400 times at 25 ms each, about 10 seconds. Idling the main looper each
        // round runs the posted callback. If neither callback arrives, both slots stay null and
        // the caller's asserts fail.
        for (int i = 0; i < 400 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void translatesThroughTheServerAndFailsWithoutIt() throws Exception {
        String url = "http://127.0.0.1:" + TranslationServer.start(0) + "/translate";
        try {
            String[] result = translate(url, "auto", "pt", "El niño y mi perro.");
            assertEquals("O criança e meu cão.", result[0]);
            assertNull(result[1]);
        } finally {
            TranslationServer.stop();
        }
        // After stop nothing answers at the same URL, so the request must end in onError and never
        // in onSuccess.
        String[] result = translate(url, "es", "en", "hola");
        assertNull(result[0]);
        assertNotNull(result[1]);
    }
}
