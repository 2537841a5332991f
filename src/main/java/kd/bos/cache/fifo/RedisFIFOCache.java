/*
 * FIFO queue kept as Redis lists on the shared JEDIS client.
 */
package kd.bos.cache.fifo;

import static kd.bos.cache.redis.RedisSessionlessCache.JEDIS;

import kd.bos.cache.FIFOCache;

public class RedisFIFOCache implements FIFOCache {

    @Override
    public void add(String key, String value) {
        JEDIS.rpush(key, value);
    }

    @Override
    public String poll(String key) {
        // Takes from the head; null when the list is empty or absent.
        return JEDIS.lpop(key);
    }
}
