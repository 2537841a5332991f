/*
 * Stores each session as one Redis hash on the shared client, the session id used as the raw key.
 */
package kd.bos.cache.redis;

import static kd.bos.cache.redis.RedisSessionlessCache.JEDIS;

import kd.bos.cache.DistributeSessionableCache;

/** Redis session cache: one hash per session id. */
public class RedisSessionableCache implements DistributeSessionableCache {

    @Override
    public String get(String sessionId, String key) {
        return JEDIS.hget(sessionId, key);
    }

    @Override
    public void put(String sessionId, String key, String value) {
        JEDIS.hset(sessionId, key, value);
    }

    @Override
    public void remove(String sessionId) {
        // Deletes the whole hash, so every key of the session goes at once.
        JEDIS.del(sessionId);
    }
}
