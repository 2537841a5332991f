/*
 * Forwards every TempFileCache call unchanged to the cache it was built with, adding no behavior
 * of its own.
 */
package kd.bos.cache.tempfile;

import java.io.InputStream;
import java.util.Map;

import kd.bos.cache.TempFileCache;
import kd.bos.cache.TempFileOutput;

public class TempFileCacheWrapper implements TempFileCache {

    /**
     * All results, nulls and exceptions are the wrapped cache's; a null here fails only at the
     * first call, with NullPointerException.
     */
    private final TempFileCache cache;

    public TempFileCacheWrapper(TempFileCache cache) {
        this.cache = cache;
    }

    @Override
    public String saveAsUrl(String fileName, InputStream content, int expireTime) {
        return cache.saveAsUrl(fileName, content, expireTime);
    }

    @Override
    public String saveAsUrl(String fileName, byte[] content, int expireTime) {
        return cache.saveAsUrl(fileName, content, expireTime);
    }

    @Override
    public String saveAsFullUrl(String fileName, InputStream content, int expireTime) {
        return cache.saveAsFullUrl(fileName, content, expireTime);
    }

    @Override
    public String saveAsFullUrl(String fileName, byte[] content, int expireTime) {
        return cache.saveAsFullUrl(fileName, content, expireTime);
    }

    @Override
    public Map<String, String> save(String fileName, InputStream inputStream, int expireTime) {
        return cache.save(fileName, inputStream, expireTime);
    }

    @Override
    public Map<String, String> save(String fileName, byte[] data, int expireTime) {
        return cache.save(fileName, data, expireTime);
    }

    @Override
    public InputStream getInputStream(String url) {
        return cache.getInputStream(url);
    }

    @Override
    public boolean exists(String url) {
        return cache.exists(url);
    }

    @Override
    public void remove(String url) {
        cache.remove(url);
    }

    @Override
    public TempFileOutput newOutput(String fileName, int expire) {
        // The returned output saves through the wrapped cache, not through this wrapper.
        return cache.newOutput(fileName, expire);
    }

    @Override
    @Deprecated
    public String filesZip(String zipName, String[] urlList, int expire) {
        // Forwards to filesZip itself, so the wrapped cache decides how that call maps onto
        // compress.
        return cache.filesZip(zipName, urlList, expire);
    }

    @Override
    public String compress(String zipName, String[] urlList, int expireTime) {
        return cache.compress(zipName, urlList, expireTime);
    }

    @Override
    public String type() {
        // Reports the wrapped cache's kind, so a caller checking type sees through the wrapper.
        return cache.type();
    }
}
