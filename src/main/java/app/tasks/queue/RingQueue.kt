/*
 * Queue on a circular array whose size stays a power of two (16, 32, 64), so masking with size
 * minus one wraps tail. addLast doubles the array when tail meets head.
 */
package app.tasks.queue

class RingQueue<T : Any> {
    var elements: Array<Any?> = arrayOfNulls(16)
    var head = 0
    var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        if (tail == head) {
            val size = elements.size
            val bigger = arrayOfNulls<Any?>(size shl 1)
            // Unrolls the full ring into the new array. With size 16 and head 5, slots 5 to 15
            // land at 0 to 10 and slots 0 to 4 at 11 to 15, then head is 0 and tail 16.
            elements.copyInto(bigger, 0, head)
            elements.copyInto(bigger, size - head, 0, head)
            elements = bigger
            head = 0
            tail = size
        }
    }
}
