/*
 * Builds one main-looper handler holder when the object is first used, preferring an asynchronous
 * Handler; any exception during creation leaves mainHandler null.
 */
package app.tasks.main

import android.os.Build
import android.os.Handler
import android.os.Looper

object MainThreadHandlers {

    val mainHandler: HandlerHolder? = runCatching {
        MainThreadHandler(
            Looper.getMainLooper().createHandler(true), null, false
        )
    }.getOrNull()
}

internal fun Looper.createHandler(async: Boolean): Handler {
    return if (async) {
        // API 28 and later reach Handler.createAsync by reflection; older versions try the hidden
        // async constructor and fall back to an ordinary Handler when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, this) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                ).newInstance(this, null, true)
            } catch (ignore: NoSuchMethodException) {
                Handler(this)
            }
        }
    } else {
        Handler(this)
    }
}
