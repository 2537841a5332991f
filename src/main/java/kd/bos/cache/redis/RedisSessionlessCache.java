/*
 * Redis string cache whose keys get a region prefix; every call goes through key(), which builds
 * the full key and, when tracing, logs it at debug level.
 */
package kd.bos.cache.redis;

import kd.bos.cache.DistributeSessionlessCache;

import org.apache.log4j.Logger;

import redis.clients.jedis.JedisPooled;

/** Keys prefixed by the region; calls traced. JEDIS serves every Redis cache. */
public class RedisSessionlessCache implements DistributeSessionlessCache {

    /**
     * Built once at class load from the redis.url property, so that property must be set before
     * this class is first used; the other Redis caches reuse this client.
     */
    public static final JedisPooled JEDIS = new JedisPooled(System.getProperty("redis.url", "redis://localhost:6379"));

    private static final Logger logger = Logger.getLogger(RedisSessionlessCache.class);

    private final String region;

    private final boolean trace;

    public RedisSessionlessCache(String region) {
        this(region, true);
    }

    protected RedisSessionlessCache(String region, boolean trace) {
        this.region = region;
        this.trace = trace;
    }

    private String key(String call, String key) {
        // Example: region "ha" and key "k" give "ha:k"; a null region leaves "k" unchanged.
        String fullKey = region == null ? key : region + ":" + key;
        if (trace) {
            logger.debug("redis " + call + " " + fullKey);
        }
        return fullKey;
    }

    @Override
    public String get(String key) {
        return JEDIS.get(key("get", key));
    }

    @Override
    public void put(String key, String value) {
        JEDIS.set(key("put", key), value);
    }

    @Override
    public void remove(String key) {
        JEDIS.del(key("remove", key));
    }
}
