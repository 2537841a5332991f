package kd.bos.cache;

import java.io.InputStream;
import java.util.Map;

/**
 * Temporary file store chosen by CacheFactoryImpl. Callers get it wrapped in TempFileCacheWrapper.
 */
public interface TempFileCache {
    /**
     * 将文件数据保存到缓存中
     *
     * @param fileName   文件名称.
     * @param content    文件内容.
     * @param expireTime 过期时间.
     * @return 文件对应的url.
     */
    String saveAsUrl(String fileName, InputStream content, int expireTime);

    /**
     * @param fileName   文件名称.
     * @param content    文件内容.
     * @param expireTime 过期时间.
     * @return 文件对应的url.
     */
    String saveAsUrl(String fileName, byte[] content, int expireTime);

    /**
     * 将文件数据保存到缓存中
     *
     * @param fileName   文件名称.
     * @param content    文件内容.
     * @param expireTime 过期时间.
     * @return 文件对应的完整url.
     */
    String saveAsFullUrl(String fileName, InputStream content, int expireTime);

    /**
     * @param fileName   文件名称.
     * @param content    文件内容.
     * @param expireTime 过期时间.
     * @return 文件对应的完整url.
     */
    String saveAsFullUrl(String fileName, byte[] content, int expireTime);

    Map<String, String> save(String fileName, InputStream inputStream, int expireTime);

    Map<String, String> save(String fileName, byte[] data, int expireTime);

    InputStream getInputStream(String url);

    boolean exists(String url);

    void remove(String url);

    TempFileOutput newOutput(String fileName, int expire);

    /**
     * 创建zip文件.
     */
    @Deprecated
    String filesZip(String zipName, String[] urlList, int expire);

    /**
     * 将多个tempfile文件压缩成一个zip文件.
     *
     * @param zipName    zip文件名称.
     * @param urlList    tempFile列表.
     * @param expireTime 过期时间.
     * @return zip文件的url.
     */
    String compress(String zipName, String[] urlList, int expireTime);

    /**
     * The factory resolves this through TempFileCacheType.of, where an empty value means
     * "fileserver". The file-server check compares it with "fileserver" exactly.
     */
    default String type() {
        return "";
    }
}
