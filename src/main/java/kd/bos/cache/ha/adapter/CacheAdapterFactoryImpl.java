/*
 * Builds a region's Redis cache for an HA policy. Any policy other than LOCAL, null included,
 * gives a plain traced Redis cache whose errors reach the caller; LOCAL wraps it so Redis failures
 * are absorbed by a per-region fallback map.
 */
package kd.bos.cache.ha.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.cache.redis.RedisSessionlessCache;

/** LOCAL keeps a region's values in a map while Redis fails. */
public class CacheAdapterFactoryImpl {

    /**
     * Static, so all adapters for one region share one map; String.valueOf maps a null region to
     * the key "null".
     */
    private static final Map<String, Map<String, String>> LOCAL_VALUES = new ConcurrentHashMap<>();

    public DistributeSessionlessCache create(DistributeCacheHAPolicy policy, String region) {
        if (policy != DistributeCacheHAPolicy.LOCAL) {
            return new RedisSessionlessCache(region);
        }
        Map<String, String> local = LOCAL_VALUES.computeIfAbsent(String.valueOf(region), r -> new ConcurrentHashMap<>());
        return new RedisSessionlessCache(region) {
            @Override
            public String get(String key) {
                try {
                    return super.get(key);
                } catch (RuntimeException e) {
                    return local.get(key);
                }
            }

            @Override
            public void put(String key, String value) {
                try {
                    super.put(key, value);
                    // Dropping the local copy after a good write stops a later outage from
                    // answering with this older value.
                    local.remove(key);
                } catch (RuntimeException e) {
                    local.put(key, value);
                }
            }

            @Override
            public void remove(String key) {
                // Cleared locally first so the key leaves the fallback even when Redis then
                // throws.
                local.remove(key);
                try {
                    super.remove(key);
                } catch (RuntimeException e) {
                }
            }
        };
    }
}
