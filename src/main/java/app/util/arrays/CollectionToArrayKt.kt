/*
 * Copies collections into object arrays by walking their iterators instead of trusting size alone,
 * so a collection whose element count differs from its reported size still copies correctly. Extra
 * elements grow the array by about half each time. Fewer elements cause a trimmed copy. The
 * caller-array variant reuses the given array when it is large enough. In that case it writes null
 * right after the last element.
 */
package app.util.arrays

import java.util.Arrays

fun Collection<*>.toArray(): Array<Any?> = if (size == 0) EMPTY_ARRAY else copyToArrayImpl(this)

/**
 * Every empty result from toArray is this one shared zero-length array.
 */
@JvmField
val EMPTY_ARRAY = arrayOf<Any?>()

private fun copyToArrayImpl(collection: Collection<*>): Array<Any?> {
    val iterator = collection.iterator()
    // Size may report elements that the iterator no longer yields, so this check guards the first
    // next call.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(collection.size)
    var i = 0
    while (true) {
        val next = i + 1
        result[i] = iterator.next()
        // If the array is full but more elements remain, it grows; a full array of 4 becomes
        // (4*3+1) ushr 1 = 6.
        if (next >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by roughly 50%, capped just below Int.MAX_VALUE
            var newSize = (next * 3 + 1) ushr 1
            // A non-growing result means next*3+1 overflowed, so the size is clamped to
            // Int.MAX_VALUE - 2.
            if (newSize <= next) {
                if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than the reported size leave trailing slots, which this copy trims
            // off.
            return result.copyOf(next)
        }
        i = next
    }
}

/**
 * Resolves to the extension overload below, which takes an array, not to the private
 * collection-taking function above.
 */
fun Collection<*>.copyToArray(array: Array<Any?>): Array<Any?> = copyToArrayImpl(array)

private fun Collection<*>.copyToArrayImpl(array: Array<Any?>): Array<Any?> {
    val size = size
    return when {
        size == 0 -> {
            // A null in slot 0 marks the end of an empty result for callers that read the array up
            // to the first null.
            if (array.size > 0) array[0] = null
            array
        }
        else -> copyToExpandingArray(this.iterator(), array, size)
    }
}

/**
 * A new array keeps the component type of the given array, so its runtime element type stays the
 * same.
 */
private fun copyToExpandingArray(iterator: Iterator<*>, array: Array<Any?>, size: Int): Array<Any?> {
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    // Reuse array if possible
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array
    else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        val next = i + 1
        result[i] = iterator.next()
        if (next >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by roughly 50%, capped just below Int.MAX_VALUE
            var newSize = (next * 3 + 1) ushr 1
            if (newSize <= next) {
                if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            // With a reused caller array of length 5 and 3 elements, slot 3 is set to null and
            // slot 4 keeps its old value.
            if (result === array) {
                array[next] = null
                return array
            }
            // Allocated or grown arrays are cut to exactly the number of elements copied.
            return Arrays.copyOf(result, next)
        }
        i = next
    }
}
