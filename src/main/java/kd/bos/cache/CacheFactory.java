/*
 * Abstract source of every cache kind: distributed string caches with or without sessions, local
 * memory caches addressed by region plus type, a temp file cache and a FIFO queue. Callers pick a
 * region to keep keys apart and, for the policy overload, what happens while Redis fails.
 */
package kd.bos.cache;

public abstract class CacheFactory {

    public abstract DistributeSessionlessCache getDistributeSessionlessCache();

    public abstract DistributeSessionlessCache getDistributeSessionlessCache(String region);

    public abstract DistributeSessionlessCache getDistributeSessionlessCache(boolean trace);

    public abstract DistributeSessionlessCache getDistributeSessionlessCache(String region, boolean trace);

    public abstract DistributeSessionlessCache getDistributeSessionlessCache(String region,
            DistributeCacheHAPolicy distributeCacheHAPolicy);

    public abstract DistributeSessionableCache $getDistributeSessionableCache();

    public abstract LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type);

    public abstract LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo cacheConfig);

    public abstract LocalMemoryCache $createOrReplaceLocalMemoryCache(String region, String type, CacheConfigInfo cacheConfig);

    /**
     * The tests expect null here for a type never created, unlike the getOrCreate overloads, which
     * build one.
     */
    public abstract LocalMemoryCache $getLocalMemoryCache(String region, String type);

    public abstract TempFileCache getTempFileCache();

    public abstract FIFOCache getFIFOCache();
}
