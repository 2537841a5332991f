package kd.bos.cache;

/**
 * NONE: Redis errors reach the caller. LOCAL: while Redis fails, the region's values are kept in and
 * read from local memory.
 */
public enum DistributeCacheHAPolicy {
    NONE, LOCAL
}
