/*
 * Reruns every shared temp-file cache test with the cache type property set to redis.
 */
package kd.bos.cache;

public class RedisTempFileCacheTest extends TempFileCacheTest {

    static {
        System.setProperty("tempfile.cachetype", "redis");
    }
}
