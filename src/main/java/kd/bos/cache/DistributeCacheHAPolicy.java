/*
 * Chosen per region when asking the factory for a distributed cache.
 */
package kd.bos.cache;

/** NONE: Redis errors reach the caller; LOCAL: while Redis fails, local memory keeps the values. */
public enum DistributeCacheHAPolicy {
    NONE, LOCAL
}
