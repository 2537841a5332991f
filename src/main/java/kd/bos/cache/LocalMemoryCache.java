/*
 * In-process key-to-object cache, one per region and type in the Ehcache implementation.
 */
package kd.bos.cache;

public interface LocalMemoryCache {

    Object get(String key);

    void put(String key, Object value);

    void remove(String key);
}
