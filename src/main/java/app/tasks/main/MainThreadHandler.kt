/*
 * A HandlerHolder that also keeps an optional name and an invokeImmediately flag; it has no
 * behavior of its own.
 */
package app.tasks.main

import android.os.Handler

class MainThreadHandler(handler: Handler, val name: String?, val invokeImmediately: Boolean) :
    HandlerHolder(handler)
