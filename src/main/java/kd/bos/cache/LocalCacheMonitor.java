package kd.bos.cache;

import java.util.Map;

/**
 * Holds the factory's live map of local region caches.
 */
public class LocalCacheMonitor {

    private static Map<String, LocalMemoryCache> cacheMap;

    public static void registryCacheMap(Map<String, LocalMemoryCache> map) {
        cacheMap = map;
    }
}
