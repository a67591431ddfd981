/*
 * Base class for one image load queued by Picasso.enqueueAction. It carries the Request to decode,
 * the key the bitmap is cached under and an error resource id. Subclasses deliver the outcome
 * through complete or error on the main thread.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class Action<T> {
    public final Picasso picasso;
    public final Request request;
    public final int errorResId;
    public final String key;
    public boolean cancelled;

    public Action(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
            int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        this.errorResId = errorResId;
        this.key = key;
    }

    /**
     * Only raises the flag that Picasso's main-thread delivery checks. A decode already queued
     * still runs and caches, but neither complete nor error is then called.
     */
    public void cancel() {
        cancelled = true;
    }

    public abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    public abstract void error(Exception e);

    public abstract Object getTarget();
}
