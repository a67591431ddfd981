/*
 * Loader helpers. log writes one debug line under the tag Loader, getLogString turns a Request
 * into its description string, and LoaderThreadFactory names worker threads.
 */
package app.loader;

import android.util.Log;

import java.util.concurrent.ThreadFactory;

public final class Utils {
    public static void log(String owner, String verb, String logId, String extras) {
        Log.d("Loader", owner + ' ' + verb + ' ' + logId + ' ' + extras);
    }

    /** The request's source and size, also used as its memory cache key. */
    public static String getLogString(Request request, StringBuilder builder) {
        // The text is appended to whatever the builder already holds, so reuse needs an empty
        // builder. A uri request at 200 by 0 with onlyScaleDown gives the uri, then resize:200x0,
        // then onlyScaleDown, each on its own line.
        builder.append(request.getDebugName());
        if (request.needsBoundsDecode()) {
            builder.append("\nresize:").append(request.targetWidth).append('x').append(request.targetHeight);
        }
        if (request.onlyScaleDown) {
            builder.append("\nonlyScaleDown");
        }
        if (request.config != null) {
            builder.append('\n').append(request.config);
        }
        return builder.toString();
    }

    public static final class LoaderThreadFactory implements ThreadFactory {
        @Override public Thread newThread(Runnable r) {
            // Every thread gets the same name, so loader threads can't be told apart by name.
            return new Thread(r, "Loader");
        }
    }
}
