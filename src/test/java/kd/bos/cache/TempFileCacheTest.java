package kd.bos.cache;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** Runs on the temp file cache that a subclass's settings choose. */
public abstract class TempFileCacheTest {

    static {
        System.setProperty("tempfile.baseurl", "http://localhost/tempfile/");
    }

    @Test
    public void savesReadsZipsAndRemoves() throws Exception {
        TempFileCache cache = new CacheFactoryImpl().getTempFileCache();
        assertEquals(System.getProperty("tempfile.cachetype", "fileserver"), cache.type());
        byte[] big = new byte[1100000];
        new Random(1).nextBytes(big);
        String url = cache.saveAsUrl("a.bin", big, 60);
        String fullUrl = cache.saveAsFullUrl("b.txt", new ByteArrayInputStream("beta".getBytes()), 60);
        assertTrue(fullUrl.startsWith("http://localhost/tempfile/"));
        TempFileOutput output = cache.newOutput("c.txt", 60);
        output.write("gamma".getBytes());
        output.close();
        String zipUrl = cache.save("all.zip", cache.getInputStream(
                cache.compress("all.zip", new String[]{url, fullUrl, output.getUrl()}, 60)), 60).get("url");
        try (ZipInputStream zip = new ZipInputStream(cache.getInputStream(zipUrl))) {
            assertEquals("a.bin", zip.getNextEntry().getName());
            assertArrayEquals(big, zip.readAllBytes());
            assertEquals("b.txt", zip.getNextEntry().getName());
            assertEquals("beta", new String(zip.readAllBytes()));
            assertEquals("c.txt", zip.getNextEntry().getName());
            assertEquals("gamma", new String(zip.readAllBytes()));
        }
        cache.remove(fullUrl);
        assertFalse(cache.exists(fullUrl));
        assertTrue(cache.exists(url));
    }

    @Test
    public void expiredFileIsGone() throws InterruptedException {
        TempFileCache cache = new CacheFactoryImpl().getTempFileCache();
        String url = cache.saveAsUrl("e.txt", "e".getBytes(), 1);
        assertTrue(cache.exists(url));
        Thread.sleep(1100);
        assertFalse(cache.exists(url));
        assertNull(cache.getInputStream(url));
    }
}
