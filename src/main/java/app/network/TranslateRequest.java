/*
 * Holds one translation request's url, language codes and text. execute runs post on a new thread
 * for each call and reports back on the main looper, so callbacks can touch views. Exactly one of
 * onSuccess or onError is called for each execute.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One translation: POSTs sl, tl and q as a UTF-8 form to the url off the main thread, and hands
 * the reply body (the whole translated text) or the failure to the callback on the main thread.
 */
public class TranslateRequest {

    public interface TranslationCallback {
        void onSuccess(String translatedText);

        void onError(String errorText);
    }

    public final String url;
    public final String sourceCode;
    public final String targetCode;
    public final String text;

    // sourceCode is a language code or "auto".
    public TranslateRequest(String url, String sourceCode, String targetCode, String text) {
        this.url = url;
        this.sourceCode = sourceCode;
        this.targetCode = targetCode;
        this.text = text;
    }

    public void execute(TranslationCallback callback) {
        // The handler is bound to the main looper rather than the caller's thread, so execute can
        // be called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String translated = post();
                main.post(() -> callback.onSuccess(translated));
            } catch (Exception e) {
                // Any failure, from encoding through a non-200 status, arrives as one message; a
                // 503 reply gives Translation failed: HTTP 503.
                main.post(() -> callback.onError("Translation failed: " + e.getMessage()));
            }
        }).start();
    }

    private String post() throws Exception {
        // Each value is form-encoded, so sourceCode auto, targetCode fr and text a b&c give
        // sl=auto&tl=fr&q=a+b%26c.
        byte[] body = ("sl=" + URLEncoder.encode(sourceCode, "UTF-8") + "&tl=" + URLEncoder.encode(targetCode, "UTF-8")
                + "&q=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each wait at most 15 seconds before throwing.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, fails before the body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // The body is decoded only after every chunk is gathered, so a multi-byte UTF-8
            // character split across 4096-byte reads stays whole.
            return reply.toString("UTF-8");
        } finally {
            // disconnect runs on every path, success or failure.
            connection.disconnect();
        }
    }
}
