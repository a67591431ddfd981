/*
 * Description of one image to load: its source (uri or resourceId), target size, scaling flags,
 * bitmap config and priority, all final except id and time. Picasso.decode reads it, and
 * Utils.getLogString builds a descriptive string from it.
 */
package app.loader;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

public final class Request {
    public final Uri uri;
    public final int resourceId;
    public final int targetWidth;
    public final int targetHeight;
    public final boolean onlyScaleDown;
    public final boolean purgeable;
    public final Bitmap.Config config;
    public final Picasso.Priority priority;
    /**
     * id and time are not set by the constructor and start at 0. id becomes the task's sequence in
     * Picasso.enqueueAction.
     */
    public int id;
    public long time;

    public Request(Uri uri, int resourceId, String name, List<?> steps, int targetWidth,
            int targetHeight, boolean crop, boolean fit, int gravity, boolean onlyScaleDown,
            float rotation, float pivotX, float pivotY, boolean hasPivot, boolean purgeable,
            Bitmap.Config config, Picasso.Priority priority, Object tag) {
        this.uri = uri;
        this.resourceId = resourceId;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.onlyScaleDown = onlyScaleDown;
        this.purgeable = purgeable;
        this.config = config;
        this.priority = priority;
    }

    /**
     * True when either dimension is non-zero, so a request sized 300 by 0 still takes the bounds
     * pass.
     */
    public boolean needsBoundsDecode() {
        return targetWidth != 0 || targetHeight != 0;
    }

    /**
     * Resource requests show the id in hex, so resource id 2131230721 shows as 7f080001.
     */
    public String getDebugName() {
        return uri != null ? uri.toString() : Integer.toHexString(resourceId);
    }

    /**
     * For id 7 this gives [R7].
     */
    public String logId() {
        return "[R" + id + ']';
    }

    /**
     * Builder state: the source and config are fixed at construction, and the target size and
     * priority are filled in afterwards.
     */
    public static final class RequestBuilder {
        public final Uri uri;
        public final int resourceId;
        public final Bitmap.Config config;
        public int targetWidth;
        public int targetHeight;
        public Picasso.Priority priority;

        public RequestBuilder(Uri uri, int resourceId, Bitmap.Config config) {
            this.uri = uri;
            this.resourceId = resourceId;
            this.config = config;
        }
    }
}
