/*
 * Abstract base that keeps the Handler passed to its constructor for subclasses.
 */
package app.tasks.main

import android.os.Handler

abstract class HandlerHolder(val handler: Handler)
