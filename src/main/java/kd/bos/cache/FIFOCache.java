/*
 * Per-key string queue: add appends at the tail, poll takes the oldest.
 */
package kd.bos.cache;

public interface FIFOCache {

    void add(String key, String value);

    String poll(String key);
}
