/*
 * Thread pool of three loader threads whose queue orders pending work by task priority, then by
 * sequence number. submit wraps each PriorityTask in a PriorityFuture, which gives the
 * PriorityBlockingQueue that ordering.
 */
package app.loader;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {
    @Override public Future<?> submit(Runnable task) {
        // The cast means every submitted Runnable must be a PriorityTask; any other type throws
        // ClassCastException.
        PriorityFuture futureTask = new PriorityFuture((PriorityTask) task);
        execute(futureTask);
        return futureTask;
    }

    public PriorityExecutor() {
        // Core and maximum size are both three, and the queue is unbounded, so extra work waits in
        // priority order instead of starting new threads.
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(),
                new Utils.LoaderThreadFactory());
    }

    public static final class PriorityFuture extends FutureTask<PriorityTask>
            implements Comparable {

        public final PriorityTask task;

        public PriorityFuture(PriorityTask task) {
            super(task, null);
            this.task = task;
        }

        @Override public int compareTo(Object other) {
            PriorityFuture compareTo = (PriorityFuture) other;
            PriorityTask lft = task;
            PriorityTask rgt = compareTo.task;
            // A higher priority ordinal sorts first. Equal priorities sort by lower sequence
            // first, so same-priority tasks leave the queue in sequence order.
            return lft.priority == rgt.priority ? lft.sequence - rgt.sequence
                    : rgt.priority.ordinal() - lft.priority.ordinal();
        }
    }
}
