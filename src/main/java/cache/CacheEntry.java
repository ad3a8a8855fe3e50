/*
 * Base record for a cached value, its lifetime in milliseconds and its store time.
 */
package cache;

abstract class CacheEntry<T> {
    final long ttl;
    volatile T value;
    long timestamp;

    public CacheEntry(long ttlMs) {
        ttl = ttlMs;
    }
}
