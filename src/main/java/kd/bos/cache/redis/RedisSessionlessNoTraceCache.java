package kd.bos.cache.redis;

/**
 * A region's Redis cache that does not trace its calls.
 */
public class RedisSessionlessNoTraceCache extends RedisSessionlessCache {

    public RedisSessionlessNoTraceCache(String region) {
        super(region, false);
    }
}
