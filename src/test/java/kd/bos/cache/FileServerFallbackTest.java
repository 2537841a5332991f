package kd.bos.cache;

import static org.junit.Assert.*;

import org.junit.Test;

public class FileServerFallbackTest {

    @Test
    public void withoutFileServerRedisIsKept() {
        assertEquals("redis", new CacheFactoryImpl().getTempFileCache().type());
        System.setProperty("fileserver", "target/fileserver");
        assertEquals("redis", new CacheFactoryImpl().getTempFileCache().type());
    }

    @Test
    public void typeOfTakesAliasAndRejectsUnknown() {
        assertSame(TempFileCacheType.REDIS, TempFileCacheType.of("splitredis"));
        assertThrows(IllegalArgumentException.class, () -> TempFileCacheType.of("ftp"));
    }
}
