/*
 * Holds a static reference to the last registered map of local caches.
 */
package kd.bos.cache;

import java.util.Map;

public class LocalCacheMonitor {

    private static Map<String, LocalMemoryCache> cacheMap;

    public static void registryCacheMap(Map<String, LocalMemoryCache> map) {
        cacheMap = map;
    }
}
