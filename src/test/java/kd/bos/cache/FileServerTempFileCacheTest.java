/*
 * Reruns the inherited temp file tests with the fileserver property set.
 */
package kd.bos.cache;

public class FileServerTempFileCacheTest extends TempFileCacheTest {

    static {
        System.setProperty("fileserver", "target/fileserver");
    }
}
