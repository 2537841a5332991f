/*
 * Drives a temp-file cache from CacheFactoryImpl through saving bytes, a stream and a written
 * output, zipping all three, removing one and letting one expire. Static blocks in subclasses set
 * the backend property before the instance field builds the cache.
 */
package kd.bos.cache;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public abstract class TempFileCacheTest {

    static {
        System.setProperty("tempfile.baseurl", "http://localhost/tempfile/");
    }

    private final TempFileCache cache = new CacheFactoryImpl().getTempFileCache();

    @Test
    public void savesReadsZipsAndRemoves() throws Exception {
        // With no cachetype property the expected type is fileserver, and the redis subclass
        // expects redis.
        assertEquals(System.getProperty("tempfile.cachetype", "fileserver"), cache.type());
        byte[] big = new byte[1100000];
        new Random(1).nextBytes(big);
        String url = cache.saveAsUrl("a.bin", big, 60);
        String fullUrl = cache.saveAsFullUrl("b.txt", new ByteArrayInputStream(new byte[1]), 60);
        assertTrue(fullUrl.startsWith("http://localhost/tempfile/"));
        TempFileOutput output = cache.newOutput("c.txt", 60);
        output.write("c".getBytes());
        output.close();
        // The zip built from the three URLs is read back as a stream and saved again, and its URL
        // comes from the returned map's url key.
        String zipUrl = cache.save("all.zip", cache.getInputStream(
                cache.compress("all.zip", new String[]{url, fullUrl, output.getUrl()}, 60)), 60).get("url");
        try (ZipInputStream zip = new ZipInputStream(cache.getInputStream(zipUrl))) {
            // Entries follow the order of the URL array, and each keeps the name its file was
            // saved under.
            assertEquals("a.bin", zip.getNextEntry().getName());
            assertArrayEquals(big, zip.readAllBytes());
            assertEquals("b.txt", zip.getNextEntry().getName());
            assertEquals("c.txt", zip.getNextEntry().getName());
            assertEquals("c", new String(zip.readAllBytes()));
        }
        cache.remove(fullUrl);
        assertFalse(cache.exists(fullUrl));
        assertTrue(cache.exists(url));
    }

    @Test
    public void expiredFileIsGone() throws InterruptedException {
        String url = cache.saveAsUrl("e.txt", new byte[1], 1);
        assertTrue(cache.exists(url));
        // Sleeping 1.1 s outlasts the timeout of 1 passed above, so the file should then read as
        // null.
        Thread.sleep(1100);
        assertNull(cache.getInputStream(url));
    }
}
