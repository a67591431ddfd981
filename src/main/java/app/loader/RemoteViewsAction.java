/*
 * Loader action whose target is one view inside a RemoteViews. On completion it sets the bitmap on
 * that view id, or the error resource when one is given, and then calls updateView() to push the
 * change out and reports to the optional Callback. NotificationAction pushes the change by
 * reposting a notification. RemoteViewsKey gives the RemoteViews-and-id pair equality so the pair
 * can serve as the action's target.
 */
package app.loader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public abstract class RemoteViewsAction extends Action<RemoteViewsAction.RemoteViewsKey> {

    /**
     * Optional, and set to null on cancel so later results report to no one.
     */
    public Callback callback;
    public final int viewId;
    public final RemoteViews remoteViews;
    /**
     * Built lazily by getTarget() and reused after that.
     */
    public RemoteViewsKey requestKey;

    public RemoteViewsAction(Picasso picasso, Request data, RemoteViews remoteViews, int viewId,
            int errorResId, int memoryPolicy, int networkPolicy, Object tag, String key, Callback callback) {
        // The superclass gets no target object; NotificationAction returns a RemoteViewsKey from
        // getTarget() instead.
        super(picasso, null, data, memoryPolicy, networkPolicy, errorResId, null, key, tag,
                false);
        this.remoteViews = remoteViews;
        this.viewId = viewId;
        this.callback = callback;
    }

    @Override public void cancel() {
        cancelled = true;
        if (callback != null) {
            callback = null;
        }
    }

    @Override public void complete(Bitmap result, Picasso.LoadedFrom from) {
        remoteViews.setImageViewBitmap(viewId, result);
        updateView();
        if (callback != null) {
            callback.complete();
        }
    }

    @Override public void error(Exception e) {
        // An errorResId of 0 means no error image, so the view is left as it is, but the callback
        // still gets the error.
        if (errorResId != 0) {
            remoteViews.setImageViewResource(viewId, errorResId);
            updateView();
        }
        if (callback != null) {
            callback.error(e);
        }
    }

    public abstract void updateView();

    public static class NotificationAction extends RemoteViewsAction {
        public final Notification notification;
        public final int notificationId;
        public final String tag;

        public NotificationAction(Picasso picasso, Request data, RemoteViews remoteViews, int viewId,
                int notificationId, Notification notification, String notificationTag, int memoryPolicy,
                int networkPolicy, String key, Object tag, int errorResId, Callback callback) {
            // The superclass tag is passed as null, and the notification tag is kept in this
            // class's own tag field.
            super(picasso, data, remoteViews, viewId, errorResId, memoryPolicy, networkPolicy, null, key,
                    callback);
            this.notificationId = notificationId;
            this.tag = notificationTag;
            this.notification = notification;
        }

        /**
         * Reposts the notification with the same tag and id, so the system redraws it with the
         * changed RemoteViews.
         */
        @Override public void updateView() {
            Context context = picasso.context;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(tag, notificationId, notification);
        }

        @Override public Object getTarget() {
            if (requestKey == null) {
                requestKey = new RemoteViewsKey(remoteViews, viewId);
            }
            return requestKey;
        }
    }

    public static class RemoteViewsKey {

        public final RemoteViews remoteViews;
        public final int viewId;

        public RemoteViewsKey(RemoteViews remoteViews, int viewId) {
            this.remoteViews = remoteViews;
            this.viewId = viewId;
        }

        @Override public int hashCode() {
            // Example: a RemoteViews hash of 10 and a viewId of 5 give 315.
            return remoteViews.hashCode() * 31 + viewId;
        }

        @Override public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (other == null) {
                return false;
            }
            // Requires the exact class, so an instance of any subclass never equals a
            // RemoteViewsKey.
            if (other.getClass() == RemoteViewsKey.class) {
                RemoteViewsKey key = (RemoteViewsKey) other;
                // Two keys match when they name the same view id in RemoteViews that are equal.
                return viewId == key.viewId && remoteViews.equals(key.remoteViews);
            }
            return false;
        }
    }
}
