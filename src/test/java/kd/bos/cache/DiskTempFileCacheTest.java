/*
 * Reruns the inherited temp file tests with the disk cache under target/tempfile.
 */
package kd.bos.cache;

public class DiskTempFileCacheTest extends TempFileCacheTest {

    static {
        System.setProperty("tempfile.cachetype", "disk");
        System.setProperty("tempfile.dir", "target/tempfile");
    }
}
