package kd.bos.cache;

/**
 * Size and time to live (seconds; 0 or less: none) of one local memory cache.
 */
public class CacheConfigInfo {

    private final int maxItemSize;

    private final int timeout;

    public CacheConfigInfo(int maxItemSize, int timeout) {
        this.maxItemSize = maxItemSize;
        this.timeout = timeout;
    }

    public int getMaxItemSize() {
        return maxItemSize;
    }

    public int getTimeout() {
        return timeout;
    }
}
