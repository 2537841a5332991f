/*
 * Same region-prefixed Redis cache with debug logging of calls turned off.
 */
package kd.bos.cache.redis;

public class RedisSessionlessNoTraceCache extends RedisSessionlessCache {

    public RedisSessionlessNoTraceCache(String region) {
        super(region, false);
    }
}
