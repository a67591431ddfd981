/*
 * Builds Requests from a builder and starts notification image loads. createRequest stamps each
 * request with an id from a shared counter and with a start time. enqueueNotification wraps the
 * request in a NotificationAction. It serves the image from the memory cache when allowed and
 * present, and otherwise hands the action to Picasso's queue.
 */
package app.loader;

import android.app.Notification;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestCreator {
    /**
     * Shared by every RequestCreator, so ids rise by one per request and are unique across all
     * creators in the process.
     */
    public static final AtomicInteger ids = new AtomicInteger();

    public final Picasso picasso;
    public final Request.RequestBuilder builder;

    public RequestCreator(Picasso picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        builder = new Request.RequestBuilder(uri, resourceId, picasso.defaultBitmapConfig);
    }

    public final Request createRequest(long started) {
        int id = ids.getAndIncrement();

        Request.RequestBuilder data = builder;
        // A missing priority is written back into the builder as NORMAL, so later requests from
        // this creator keep it.
        if (data.priority == null) {
            data.priority = Picasso.Priority.NORMAL;
        }
        // Only uri, resource id, target size, config and priority come from the builder; every
        // other option is fixed to false, zero or null.
        Request request = new Request(data.uri, data.resourceId, null, null, data.targetWidth, data.targetHeight,
                false, false, 0, false, 0.0F, 0.0F, 0.0F, false, false, data.config, data.priority, null);
        request.id = id;
        request.time = started;

        boolean loggingEnabled = picasso.loggingEnabled;
        if (loggingEnabled) {
            Utils.log("Main", "created", request.getDebugName(), request.toString());
        }

        // Throws NullPointerException when no transformer is set and ClassCastException when it is
        // not the Identity type. The request itself is passed on unchanged.
        Objects.requireNonNull((Picasso.RequestTransformer.Identity) picasso.requestTransformer);
        Request transformed = request;
        if (transformed != request) {
            // If the request was changed, copy over the id and timestamp from the original.
            transformed.id = id;
            transformed.time = started;

            if (loggingEnabled) {
                Utils.log("Main", "changed", transformed.logId(), "into " + transformed);
            }
        }

        return transformed;
    }

    public void enqueueNotification(RemoteViews remoteViews, int viewId, int notificationId,
        Notification notification) {
        // Taken before validation, so the request's time marks when the call began.
        long started = System.nanoTime();

        if (notification == null) {
            throw new IllegalArgumentException("Notification must not be null.");
        }

        Request request = createRequest(started);
        // The request's log string also serves as the memory cache key.
        String requestKey = Utils.getLogString(request, new StringBuilder());

        // Uses memory and network policies of 0, with no tag, no error resource and no callback.
        RemoteViewsAction.NotificationAction action =
                new RemoteViewsAction.NotificationAction(picasso, request, remoteViews, viewId, notificationId,
                        notification, null, 0, 0, requestKey, null, 0, null);

        if (MemoryPolicy.shouldReadCache(0)) {
            Bitmap bitmap = picasso.getFromCache(action.key);
            // A cache hit updates the notification at once and returns without queuing a load.
            if (bitmap != null) {
                action.remoteViews.setImageViewBitmap(action.viewId, bitmap);
                action.updateView();
                Callback callback = action.callback;
                if (callback != null) {
                    callback.complete();
                }
                return;
            }
        }

        picasso.enqueueAction(action);
    }
}
