/*
 * Wraps one Ehcache cache from a JVM-wide CacheManager and also manages its region's typed caches,
 * stored under aliases region$type. The public constructor builds the region's own cache under the
 * bare region alias; getCache, getOrCreateCache and createOrReplaceCache return fresh wrappers
 * that keep the same region but point at the typed alias.
 */
package kd.bos.cache.ehcache;

import java.time.Duration;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.LocalMemoryCache;

import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ExpiryPolicyBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;

/** A region's Ehcache cache; each type has one named region$type. */
public class EhcacheSessionlessCache implements LocalMemoryCache, LocalSessionCacheRegionManger {

    /**
     * Built and initialized once at class load; every region and session cache lives in it, so
     * aliases must be unique across the JVM.
     */
    private static final CacheManager MANAGER = CacheManagerBuilder.newCacheManagerBuilder().build(true);

    private static final CacheConfigInfo DEFAULT_CONFIG = new CacheConfigInfo(10000, 0);

    private final String region;

    private final Cache<String, Object> cache;

    public EhcacheSessionlessCache(String region) {
        this(region, create(region, DEFAULT_CONFIG));
    }

    private EhcacheSessionlessCache(String region, Cache<String, Object> cache) {
        this.region = region;
        this.cache = cache;
    }

    /**
     * Removing first lets createCache succeed when the alias already exists, discarding its old
     * entries. A timeout above zero sets a time to live from each write, otherwise entries never
     * expire. Example: CacheConfigInfo(1, 0) gives a one-entry heap, so a second put evicts the
     * first.
     */
    private static Cache<String, Object> create(String alias, CacheConfigInfo config) {
        MANAGER.removeCache(alias);
        return MANAGER.createCache(alias, CacheConfigurationBuilder.newCacheConfigurationBuilder(String.class,
                Object.class, ResourcePoolsBuilder.heap(config.maxItemSize)).withExpiry(config.timeout > 0
                ? ExpiryPolicyBuilder.timeToLiveExpiration(Duration.ofSeconds(config.timeout))
                : ExpiryPolicyBuilder.noExpiration()));
    }

    @Override
    public Object get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, Object value) {
        cache.put(key, value);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }

    @Override
    public LocalMemoryCache getOrCreateCache(String type) {
        return getOrCreateCache(type, DEFAULT_CONFIG);
    }

    @Override
    public synchronized LocalMemoryCache getOrCreateCache(String type, CacheConfigInfo cacheConfig) {
        LocalMemoryCache cache = getCache(type);
        return cache != null ? cache : createOrReplaceCache(type, cacheConfig);
    }

    @Override
    public synchronized LocalMemoryCache createOrReplaceCache(String type, CacheConfigInfo cacheConfig) {
        // The new wrapper keeps the parent's region, so asking it for another type still resolves
        // region$other rather than nesting aliases.
        return new EhcacheSessionlessCache(region, create(region + "$" + type, cacheConfig));
    }

    @Override
    public LocalMemoryCache getCache(String type) {
        // Ehcache returns null for an unknown alias; each call wraps the same underlying cache
        // anew.
        Cache<String, Object> cache = MANAGER.getCache(region + "$" + type, String.class, Object.class);
        return cache == null ? null : new EhcacheSessionlessCache(region, cache);
    }
}
