/*
 * Lets a region hand out caches by type: getOrCreate reuses an existing one, createOrReplace
 * always builds a new one from the given config.
 */
package kd.bos.cache.ehcache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.LocalMemoryCache;

/** getCache gives null for a type never created. */
public interface LocalSessionCacheRegionManger {

    LocalMemoryCache getOrCreateCache(String type);

    LocalMemoryCache getOrCreateCache(String type, CacheConfigInfo cacheConfig);

    LocalMemoryCache createOrReplaceCache(String type, CacheConfigInfo cacheConfig);

    LocalMemoryCache getCache(String type);
}
