/*
 * Immutable limits for one local cache: maxItemSize becomes the Ehcache heap entry count, and
 * timeout the time to live.
 */
package kd.bos.cache;

/** Size and time to live (seconds; 0 or less: none) of one local memory cache. */
public class CacheConfigInfo {

    public final int maxItemSize;

    public final int timeout;

    public CacheConfigInfo(int maxItemSize, int timeout) {
        this.maxItemSize = maxItemSize;
        this.timeout = timeout;
    }
}
