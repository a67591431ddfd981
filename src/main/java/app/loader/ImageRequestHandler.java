/*
 * Base for the loader's image sources. Subclasses say which Requests they accept and load each one
 * into a Result that holds either a decoded Bitmap or a raw Source. Static helpers build
 * BitmapFactory.Options from a request and set inSampleSize from the target size. By default a
 * handler allows no retries and no replay.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Objects;
import okio.Source;

public abstract class ImageRequestHandler {

    /** Lazily create {@link android.graphics.BitmapFactory.Options} based in given {@link app.loader.Request}, only instantiating them if needed. */
    public static BitmapFactory.Options createBitmapOptions(Request data) {
        // When the request needs bounds, options are made so a first decode can read only outWidth
        // and outHeight.
        final boolean justBounds = data.needsBoundsDecode();
        final boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        // Returns null when the request asks for no bounds pass, no config and no purgeable flag,
        // so callers must handle a null options object.
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            options.inInputShareable = data.purgeable;
            options.inPurgeable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    public static void computeSampleSize(int reqWidth, int reqHeight, int width,
                                         int height, BitmapFactory.Options options, Request request) {
        int sampleSize = 1;
        // Images already within the target keep sample size 1.
        if (height > reqHeight || width > reqWidth) {
            // A zero target height means only width limits the scale, and a zero target width
            // means only height does.
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / reqWidth);
            } else if (reqWidth != 0) {
                final int heightRatio = (int) Math.floor((float) height / reqHeight);
                final int widthRatio = (int) Math.floor((float) width / reqWidth);
                // Example: 4000x3000 into 1000x1000 gives a width ratio of 4 and a height ratio of
                // 3. onlyScaleDown picks 4; otherwise 3 is picked.
                sampleSize = request.onlyScaleDown ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            } else {
                sampleSize = (int) Math.floor((float) height / reqHeight);
            }
        }
        options.inSampleSize = sampleSize;
        // Cleared so the next decode with these options returns pixels and not just bounds.
        options.inJustDecodeBounds = false;
    }

    public static void computeSampleSizeFromOptions(int reqWidth, int reqHeight, BitmapFactory.Options options,
                                              Request request) {
        // Expects options from a bounds decode, since it reads outWidth and outHeight.
        computeSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }

    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request request, int networkPolicy) throws IOException;

    /**
     * By default there are no retries, no retry on a network change and no replay; subclasses
     * override these hooks to allow them.
     */
    public int getRetryCount() {
        return 0;
    }

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean supportsReplay() {
        return false;
    }

    public static final class Result {
        public final Bitmap bitmap;
        public final int exifOrientation;
        public final Picasso.LoadedFrom loadedFrom;
        public final Source source;

        public Result(Source source, Picasso.LoadedFrom loadedFrom) {
            // The source-only form requires a non-null source and fixes the EXIF orientation at 0.
            this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
        }

        public Result(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifOrientation) {
            // Exactly one of bitmap and source must be set. Passing both, or neither, throws
            // AssertionError.
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError();
            }
            this.bitmap = bitmap;
            this.source = source;
            this.loadedFrom = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
            this.exifOrientation = exifOrientation;
        }
    }
}
