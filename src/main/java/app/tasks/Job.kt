package app.tasks

/** A queued piece of work that yields a T. */
interface Job<T> : Runnable
