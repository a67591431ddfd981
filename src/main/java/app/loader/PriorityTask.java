/*
 * Runnable carrying the priority and sequence number an executor can order queued tasks by; run is
 * left to subclasses.
 */
package app.loader;

public abstract class PriorityTask implements Runnable {
    public final Picasso.Priority priority;
    public final int sequence;

    public PriorityTask(Picasso.Priority priority, int sequence) {
        this.priority = priority;
        this.sequence = sequence;
    }
}
