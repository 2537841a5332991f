/*
 * Builds and hands out the platform's cache objects: each factory instance makes its own local
 * sessionable and distributed caches in the constructor, while region-keyed local and Redis
 * sessionless caches and one temp-file cache are static and shared. The static block registers the
 * local region map with LocalCacheMonitor and builds the temp-file cache at class load. getConfig
 * resolves the "tempfile.cachetype" system property and can turn "fileserver" into "redis" after
 * asking the file service by reflection. createTempFileCache instantiates the chosen class by
 * reflection, wraps it and stores it. getTempFileCache then uses check to rebuild the cache when
 * the configuration resolves to the file server.
 */
package kd.bos.cache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import kd.bos.cache.ehcache.EhcacheSessionableCache;
import kd.bos.cache.ehcache.EhcacheSessionlessCache;
import kd.bos.cache.ehcache.LocalSessionCacheRegionManger;
import kd.bos.cache.fifo.RedisFIFOCache;
import kd.bos.cache.redis.RedisSessionableCache;
import kd.bos.cache.redis.RedisSessionlessCache;
import kd.bos.cache.redis.RedisSessionlessNoTraceCache;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

import org.apache.log4j.Logger;

public class CacheFactoryImpl extends CacheFactory {

    private static Logger logger = Logger.getLogger(CacheFactoryImpl.class);

    private LocalSessionableCache localSessionableCache;

    private DistributeSessionlessCache distributeSessionlessCache;

    private DistributeSessionableCache distributeSessionableCache;

    /**
     * Static and shared by all factory instances, keyed by region and filled lazily by
     * getLocalSessionlessCache.
     */
    private static Map<String, LocalMemoryCache> localSessionlessCaches = new ConcurrentHashMap<>();

    /**
     * Region-keyed Redis caches; getDistributeSessionlessCache(String) synchronizes on this map
     * itself while creating an entry.
     */
    private static Map<String, RedisSessionlessCache> distributeSessionlessCaches;

    /**
     * Holds the wrapper built by createTempFileCache, and is overwritten each time that method
     * runs again.
     */
    private static TempFileCache tempFileCacheInstance;

    /**
     * Starts true and is set false only when the file server cache constructor throws
     * IllegalStateException; from then on check never retries the file server. It is volatile so
     * other threads calling getTempFileCache see the change.
     */
    private static volatile boolean fileServerSupport = true;

    static {
        LocalCacheMonitor.registryCacheMap(localSessionlessCaches);
        distributeSessionlessCaches = new ConcurrentHashMap<>();
        // Built eagerly, so a KDException from getConfig or createTempFileCache here makes class
        // initialisation fail.
        createTempFileCache(getConfig());
    }

    /**
     * These three caches are per instance, unlike the static region maps and temp-file cache.
     */
    public CacheFactoryImpl() {
        this.localSessionableCache = createLocalSessionableCache();
        this.distributeSessionlessCache = createDistributeSessionlessCache();
        this.distributeSessionableCache = createDistributeSessionableCache();

    }

    private DistributeSessionlessCache createDistributeSessionlessCache() {
        // Null region: this default cache is also what getDistributeSessionlessCache(String)
        // returns for a null region.
        return new RedisSessionlessCache(null);
    }

    private DistributeSessionableCache createDistributeSessionableCache() {
        try {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; an absent property or any other value picks Redis.
            if (Boolean.getBoolean("ha.component.enable")) {
                String className = "kd.bos.cache.database.DistributeSessionCacheWrapper";
                return (DistributeSessionableCache) Class.forName(className).newInstance();
            } else {
                return new RedisSessionableCache();
            }
        } catch (Exception e) {
            logger.error("HA session cache failed", e);
        }
        // Reached only when the HA wrapper cannot be loaded or created. The error is logged and
        // the Redis cache is used instead.
        return new RedisSessionableCache();
    }

    private LocalMemoryCache createLocalSessionlessCache(String region) {
        return new EhcacheSessionlessCache(region);
    }

    private LocalSessionableCache createLocalSessionableCache() {
        return new EhcacheSessionableCache();
    }

    public LocalSessionableCache getLocalSessionableCache() {
        return localSessionableCache;
    }

    @Override
    public DistributeSessionlessCache getDistributeSessionlessCache() {
        return distributeSessionlessCache;
    }

    public DistributeSessionableCache getDistributeSessionableCache() {
        return distributeSessionableCache;
    }

    public void sessionDestroyed(HttpSession session) {
        try {
            // Local session data is keyed by session id; failures are only logged, so session
            // teardown carries on.
            getLocalSessionableCache().remove(session.getId());
            logger.info("remove local session cache:" + session.getId());
        } catch (Exception t) {
            logger.error(t.getMessage(), t);
        }
    }

    @Override
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type) {
        // The region's entry is cast to LocalSessionCacheRegionManger, which looks up or creates
        // the cache for the given type inside that region.
        return ((LocalSessionCacheRegionManger) getLocalSessionlessCache(region)).getOrCreateCache(type);
    }

    @Override
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo cacheConfig) {
        return ((LocalSessionCacheRegionManger) getLocalSessionlessCache(region)).getOrCreateCache(type, cacheConfig);
    }

    @Override
    public LocalMemoryCache $createOrReplaceLocalMemoryCache(String region, String type, CacheConfigInfo cacheConfig) {
        return ((LocalSessionCacheRegionManger) getLocalSessionlessCache(region)).createOrReplaceCache(type, cacheConfig);
    }

    private LocalMemoryCache getLocalSessionlessCache(String region) {
        if (null == region) {
            throw new KDException(BosErrorCode.nullError,
                    "local memory cache`s region cann`t been null");
        }
        // ConcurrentHashMap.computeIfAbsent is atomic, so concurrent first calls for one region
        // create a single EhcacheSessionlessCache, and later calls get that same object.
        return localSessionlessCaches.computeIfAbsent(region, k -> createLocalSessionlessCache(region));
    }

    @Override
    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        // A null region is answered here because ConcurrentHashMap rejects null keys.
        if (region == null) {
            return this.distributeSessionlessCache;
        }

        // Double-checked creation: the unlocked get serves the common hit, and the second get
        // under the lock stops two threads that both missed from each creating a cache for the
        // same region.
        RedisSessionlessCache cache = distributeSessionlessCaches.get(region);
        if (cache == null)
            synchronized (distributeSessionlessCaches) {
                cache = distributeSessionlessCaches.get(region);
                if (cache == null) {
                    cache = new RedisSessionlessCache(region);
                    distributeSessionlessCaches.put(region, cache);
                }
            }
        return cache;
    }

    @Override
    public TempFileCache getTempFileCache() {
        // Once an instance exists, check may replace it before it is returned; otherwise one is
        // built from the current configuration.
        if (tempFileCacheInstance != null) {
            check();
            return tempFileCacheInstance;
        }
        return createTempFileCache(getConfig());
    }

    private void check() {
        // Rebuilds only when all three tests pass. For example, if getConfig now yields
        // "fileserver" but the held cache's type() reports "redis",
        // createTempFileCache("fileserver") runs and replaces the shared instance.
        if (!fileServerSupport) {
            return;
        }

        // getConfig calls into the file service by reflection on every pass, so this runs on each
        // getTempFileCache call while support is still believed available.
        String usedConfig = getConfig();
        if (!TempFileCacheType.FILE_SERVER.getName().equals(usedConfig)) {
            return;
        }

        if (TempFileCacheType.FILE_SERVER.getName().equals(tempFileCacheInstance.type())) {
            return;
        }

        createTempFileCache(usedConfig);
    }

    private static String getConfig() {
        // Defaults to "fileserver" when unset. Only that value is checked against the file
        // service; any other value is returned as given.
        String cacheTypeConfig = System.getProperty("tempfile.cachetype", "fileserver");
        if (TempFileCacheType.FILE_SERVER.getName().equals(cacheTypeConfig)) {
            try {
                boolean hasFileServiceExt = hasFileServiceExt();
                boolean isDefault = isDefault();
                // Example: isDefault=true with no extension keeps "fileserver"; isDefault=false,
                // or any extension present, gives "redis".
                if (!isDefault || hasFileServiceExt) {
                    cacheTypeConfig = TempFileCacheType.REDIS.getName();
                    logger.warn("Cannot be configured as fileserver because of isDefault=" + isDefault + " hasFileServiceExt=" + hasFileServiceExt);
                }
            } catch (Exception e) {
                logger.error("An error was encountered ", e);
                throw new KDException(BosErrorCode.bOSNotImplemented, e);
            }
        }
        return cacheTypeConfig;
    }

    private static TempFileCache createTempFileCache(String cacheTypeConfig) {
        String className = "";

        try {
            TempFileCache tempFileCache;
            // Only "redis" and "disk" are matched by name; "fileserver" and any unrecognised value
            // go to the file-server path, which can itself fall back to Redis.
            if (TempFileCacheType.REDIS.getName().equals(cacheTypeConfig)) {
                tempFileCache = (TempFileCache) (Class.forName(TempFileCacheType.REDIS.getClazz())).newInstance();
            } else if (TempFileCacheType.DISK.getName().equals(cacheTypeConfig)) {
                tempFileCache = (TempFileCache) (Class.forName(TempFileCacheType.DISK.getClazz())).newInstance();
            } else {
                tempFileCache = createFileServerTempFileCache();
            }

            // TempFileCacheType.of maps an empty type() to fileserver and throws
            // IllegalArgumentException for unknown names, which the catch below turns into
            // KDException; className then names the class in errors from the wrapping step.
            className = TempFileCacheType.of(tempFileCache.type()).getClazz();
            logger.info("Current TempFileCache type is " + tempFileCache.type());

            // The wrapper, not the inner cache, is what gets stored and returned.
            Constructor<?> cacheConstructor = (Class.forName("kd.bos.cache.tempfile.TempFileCacheWrapper")).getConstructor(TempFileCache.class);
            TempFileCache wrapper = (TempFileCache) cacheConstructor.newInstance(tempFileCache);
            // Runs on every call, including those from check, so the swap affects every factory
            // instance.
            tempFileCacheInstance = wrapper;
            return wrapper;
        } catch (Exception t) {
            logger.error("Could not create TempFileCache ", t);
            throw new KDException(BosErrorCode.bOSNotImplemented, className, t);
        }
    }

    private static TempFileCache createFileServerTempFileCache() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        TempFileCache tempFileCache;
        String className = TempFileCacheType.FILE_SERVER.getClazz();
        try {
            // Class.newInstance passes on any exception the constructor throws, including
            // unchecked ones such as IllegalStateException.
            tempFileCache = (TempFileCache) (Class.forName(className)).newInstance();
        } catch (Exception e) {
            // Only IllegalStateException disables later retries; other failures fall back to Redis
            // now but leave check free to try the file server again.
            if (e instanceof IllegalStateException) {
                logger.error(e.getMessage());
                fileServerSupport = false;
            }
            logger.warn("Now change to redis, because of: " + e.getMessage());
            // An exception from this fallback is not caught here; createTempFileCache turns it
            // into KDException.
            tempFileCache = (TempFileCache) (Class.forName(TempFileCacheType.REDIS.getClazz())).newInstance();
        }
        return tempFileCache;
    }

    private static boolean isDefault() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> cls = Class.forName("kd.bos.fileservice.FileServiceFactory");
        Method method = cls.getMethod("isDefaultAttachmentFileStorageClass");
        // Invoked as a static method, hence the null receiver.
        return (boolean) method.invoke(null);
    }

    private static boolean hasFileServiceExt() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> extFactory = Class.forName("kd.bos.fileservice.extension.FileServiceExtFactory");
        Method hasAttachFileServiceExt = extFactory.getMethod("hasAttachFileServiceExt");
        return (boolean) hasAttachFileServiceExt.invoke(null);
    }

    @Override
    public FIFOCache getFIFOCache() {
        // A new RedisFIFOCache is made on each call; the factory keeps no reference to it.
        return new RedisFIFOCache();
    }

    @Override
    public DistributeSessionlessCache getDistributeSessionlessCache(boolean trace) {
        if (trace) {
            return getDistributeSessionlessCache();
        } else {
            // Untraced caches are created fresh on each call and never stored; only the traced
            // path reuses instances.
            return new RedisSessionlessNoTraceCache(null);
        }
    }

    @Override
    public DistributeSessionlessCache getDistributeSessionlessCache(String region, boolean trace) {
        if (trace) {
            return getDistributeSessionlessCache(region);
        } else
            return new RedisSessionlessNoTraceCache(region);
    }

    @Override
    public DistributeSessionlessCache getDistributeSessionlessCache(String region,
                                                                    DistributeCacheHAPolicy distributeCacheHAPolicy) {
        // getDeclaredMethod requires create(DistributeCacheHAPolicy, String) to be declared on
        // that class itself. A new adapter factory is made on each call, and any failure,
        // including the class not loading, becomes KDException carrying the class name.
        String className = "kd.bos.cache.ha.adapter.CacheAdapterFactoryImpl";
        try {
            Class<?> cacheAdapterFactoryImpl = Class.forName(className);
            Method create = cacheAdapterFactoryImpl.getDeclaredMethod("create",
                    DistributeCacheHAPolicy.class, String.class);
            return (DistributeSessionlessCache) create.invoke(cacheAdapterFactoryImpl.newInstance(),
                    distributeCacheHAPolicy, region);
        } catch (Exception e) {
            throw new KDException(BosErrorCode.bOSNotImplemented, className, e);
        }
    }

    @Override
    public LocalMemoryCache $getLocalMemoryCache(String region, String type) {
        // Uses the same region lookup as the getOrCreate variants, but asks the region manager
        // only to get the cache.
        return ((LocalSessionCacheRegionManger) getLocalSessionlessCache(region)).getCache(type);
    }

    @Override
    public DistributeSessionableCache $getDistributeSessionableCache() {
        // Returns the same object as getDistributeSessionableCache.
        return this.distributeSessionableCache;
    }
}
