/*
 * Keeps temp files as flat files in one directory, tempfile.dir or else the JVM temp directory.
 */
package kd.bos.cache.tempfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class DiskTempFileCache extends AbstractTempFileCache {

    private final Path dir = Path.of(System.getProperty("tempfile.dir", System.getProperty("java.io.tmpdir")));

    private Path file(String path) {
        // Slashes become underscores so every path is one file name: 1060000/u/a.txt becomes
        // 1060000_u_a.txt.
        return dir.resolve(path.replace('/', '_'));
    }

    @Override
    protected void store(String path, byte[] data, int expireTime) throws IOException {
        Files.createDirectories(dir);
        // expireTime is not used; the file stays until a read finds it expired or remove deletes
        // it.
        Files.write(file(path), data);
    }

    @Override
    protected byte[] load(String path) throws IOException {
        return Files.exists(file(path)) ? Files.readAllBytes(file(path)) : null;
    }

    @Override
    protected void delete(String path) throws IOException {
        Files.deleteIfExists(file(path));
    }

    @Override
    public String type() {
        return "disk";
    }
}
