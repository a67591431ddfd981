/*
 * Runs queued jobs one per call: runNextTask takes the job at the ring buffer's head, clears its
 * slot, advances head and runs it, returning false when queue is null or empty.
 */
package app.tasks

import app.tasks.queue.RingQueue

abstract class TaskRunner : TaskBase() {

    var counter: Long = 0

    var running = false

    var queue: RingQueue<Job<*>>? = null

    fun runNextTask(): Boolean {
        val taskQueue = queue ?: return false
        val head = taskQueue.head
        var task: Job<*>? = null
        if (head != taskQueue.tail) {
            // take the head element out of the ring buffer and advance the head index
            val elements = taskQueue.elements
            val element = elements[head]
            elements[head] = null
            // The mask wraps correctly only for power-of-two array lengths, e.g. head 7 of 8 slots
            // becomes 0.
            taskQueue.head = (head + 1) and (elements.size - 1)
            task = element as Job<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    fun toFlagBit(block: Boolean): Long {
        return if (block) 0x1_0000_0000L else 1L
    }
}
