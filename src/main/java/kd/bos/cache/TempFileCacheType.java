/*
 * Maps each temp-file cache type name to the implementation class name that CacheFactoryImpl loads
 * by reflection.
 */
package kd.bos.cache;

import java.util.Locale;

import kd.bos.util.StringUtils;

/**
 * {@link TempFileCache} 的实现类型.
 */
public enum TempFileCacheType {

    DISK("disk", "kd.bos.cache.tempfile.DiskTempFileCache"),

    REDIS("redis", "kd.bos.cache.tempfile.SplitRedisTempFileCache"),

    FILE_SERVER("fileserver", "kd.bos.cache.tempfile.FileServerTempFileCache");

    private final String name;

    private final String clazz;

    TempFileCacheType(String name, String clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public String getClazz() {
        return clazz;
    }

    public static TempFileCacheType of(String name) {
        // An empty name defaults to fileserver. Lowercasing with Locale.ENGLISH lets "Redis"
        // match, and "splitredis" is accepted as an alias for REDIS. Any other name throws
        // IllegalArgumentException pointing at tempfile.cachetype.
        name = StringUtils.isEmpty(name) ? "fileserver" : name.toLowerCase(Locale.ENGLISH);

        switch (name) {
            case "disk":
                return DISK;
            case "redis":
            case "splitredis":
                return REDIS;
            case "fileserver":
                return FILE_SERVER;
            default:
                throw new IllegalArgumentException("Illegal TempFileCacheType config: " + name + ". Check value of config [tempfile.cachetype].");
        }
    }
}
