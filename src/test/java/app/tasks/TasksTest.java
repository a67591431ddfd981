/*
 * Checks that a TaskRunner takes exactly one job per runNextTask call, in FIFO order, from the
 * RingQueue it is given. It reports false when it has no queue or the queue is empty. Also checks
 * that the shared main handler is bound to the main looper.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.tasks.main.MainThreadHandlers;
import app.tasks.queue.RingQueue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Test
    public void runNextTaskRunsQueuedJobsOneAtATimeInOrder() {
        TaskRunner runner = new TaskRunner() {};
        // With no queue set, runNextTask returns false rather than throwing.
        assertFalse(runner.runNextTask());
        RingQueue<Job<?>> queue = new RingQueue<>();
        runner.setQueue(queue);
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            int n = i;
            queue.addLast((Job<Object>) () -> ran.add(n));
        }
        // Each call runs exactly one job: after call i, ran holds i + 1 entries and the last one
        // is i.
        for (int i = 0; i < 20; i++) {
            assertTrue(runner.runNextTask());
            assertEquals(i + 1, ran.size());
            assertEquals(i, (int) ran.get(i));
        }
        assertFalse(runner.runNextTask());
    }

    @Test
    public void mainHandlerIsOnTheMainLooper() {
        assertSame(Looper.getMainLooper(), MainThreadHandlers.INSTANCE.getMainHandler().getHandler().getLooper());
    }
}
