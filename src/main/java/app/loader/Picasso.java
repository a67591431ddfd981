/*
 * A small image loader. enqueueAction submits a PriorityTask that decodes the action's Request off
 * the main thread, caches the bitmap under the action's key and posts the outcome to the main
 * thread. There complete or error runs unless the action was cancelled. decode and read pick the
 * source: a resource id, an http or https URL, or anything the ContentResolver opens. When a
 * target size is set they read it twice to size the bitmap. getFromCache reads the same LruCache
 * that the worker threads fill.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Picasso {
    public final Context context;
    public Bitmap.Config defaultBitmapConfig;
    public boolean loggingEnabled;
    public RequestTransformer requestTransformer = new RequestTransformer.Identity();

    /**
     * The cache is bounded in bytes: one eighth of the maximum heap, with each bitmap counted by
     * getByteCount. With a 256 MB heap that is 32 MB, so about eight 1000 by 1000 ARGB_8888
     * bitmaps of 4,000,000 bytes each fit before the least recently used one is evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final PriorityExecutor service = new PriorityExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Picasso(Context context) {
        // Only the application context is kept, so a loader that outlives a screen holds no
        // Activity.
        this.context = context.getApplicationContext();
    }

    public Bitmap getFromCache(String key) {
        return cache.get(key);
    }

    /** Decodes the action's request on the executor, then completes or fails the action on the main thread. */
    public void enqueueAction(final Action<?> action) {
        final Request request = action.request;
        service.submit(new PriorityTask(request.priority, request.id) {
            @Override public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode(request);
                    // The bitmap is cached before delivery, so even a cancelled action leaves it
                    // for a later getFromCache. Any exception from decode or put skips the put and
                    // becomes the error delivered.
                    cache.put(action.key, bitmap);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                handler.post(() -> {
                    // Cancellation is checked here, on the main thread, right before delivery;
                    // this is the only point where the flag takes effect.
                    if (action.cancelled) {
                        return;
                    }
                    if (result != null) {
                        // Every successful load reports DISK, the only LoadedFrom value, whatever
                        // the source was.
                        action.complete(result, LoadedFrom.DISK);
                    } else {
                        action.error(failure);
                    }
                });
            }
        });
    }

    private Bitmap decode(Request request) throws IOException {
        BitmapFactory.Options options = ImageRequestHandler.createBitmapOptions(request);
        // With any target size, the first read only fills options for
        // computeSampleSizeFromOptions. Its bitmap is dropped and the source is opened again for
        // the real decode. A request with both sizes 0 is read once.
        if (request.needsBoundsDecode()) {
            read(request, options);
            ImageRequestHandler.computeSampleSizeFromOptions(request.targetWidth, request.targetHeight, options, request);
        }
        Bitmap bitmap = read(request, options);
        // BitmapFactory returns null for data it can't decode. That null becomes an exception, so
        // enqueueAction reports it through error.
        if (bitmap == null) {
            throw new IOException("Failed to decode " + request.getDebugName());
        }
        return bitmap;
    }

    private Bitmap read(Request request, BitmapFactory.Options options) throws IOException {
        // A non-zero resource id wins over the uri.
        if (request.resourceId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), request.resourceId, options);
        }
        String scheme = request.uri.getScheme();
        // The scheme test is exact: http and https open a network stream and every other scheme
        // goes to the ContentResolver. try-with-resources closes the stream after decoding.
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(request.uri.toString()).openStream()
                : context.getContentResolver().openInputStream(request.uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public enum LoadedFrom { DISK }

    public enum Priority { LOW, NORMAL, HIGH }

    public interface RequestTransformer {
        class Identity implements RequestTransformer {
        }
    }
}
