package kd.bos.cache.ehcache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.LocalMemoryCache;

/**
 * The typed caches of one local region.
 */
public interface LocalSessionCacheRegionManger {

    LocalMemoryCache getOrCreateCache(String type);

    LocalMemoryCache getOrCreateCache(String type, CacheConfigInfo cacheConfig);

    LocalMemoryCache createOrReplaceCache(String type, CacheConfigInfo cacheConfig);

    /** Null when the type was never created. */
    LocalMemoryCache getCache(String type);
}
