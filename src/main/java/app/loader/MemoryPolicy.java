/*
 * Memory policy flags. shouldReadCache masks out NO_CACHE, so policy 0 or 2 reads the cache and 1
 * or 3 skips it.
 */
package app.loader;

public final class MemoryPolicy {
    /** Bit of a memory policy that skips the memory cache lookup. */
    public static final int NO_CACHE = 1;

    public static boolean shouldReadCache(int memoryPolicy) {
        return (memoryPolicy & NO_CACHE) == 0;
    }
}
