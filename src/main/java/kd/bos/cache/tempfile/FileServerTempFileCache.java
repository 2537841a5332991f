/*
 * Keeps temp files through static upload, download and delete methods of
 * kd.bos.fileservice.FileServiceFactory, reached by reflection.
 */
package kd.bos.cache.tempfile;

import java.io.IOException;
import java.util.Arrays;

import kd.bos.util.StringUtils;

/** Temp files kept through the file service (kd.bos.fileservice). */
public class FileServerTempFileCache extends AbstractTempFileCache {

    private final Class<?> fileService;

    /**
     * Fails with IllegalStateException when the fileserver property is unset or empty, and with
     * ClassNotFoundException when the service class is absent.
     */
    public FileServerTempFileCache() throws ClassNotFoundException {
        if (StringUtils.isEmpty(System.getProperty("fileserver"))) {
            throw new IllegalStateException("fileserver is not set");
        }
        fileService = Class.forName("kd.bos.fileservice.FileServiceFactory");
    }

    private Object call(String method, Object... args) throws IOException {
        try {
            // Looks the method up by the exact runtime classes of the arguments, such as String
            // and byte[] for upload, so no argument may be null; reflective failures and service
            // exceptions become IOException.
            return fileService.getMethod(method, Arrays.stream(args).map(Object::getClass).toArray(Class[]::new)).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void store(String path, byte[] data, int expireTime) throws IOException {
        // expireTime is not passed on; expiry rests only on the path prefix.
        call("upload", path, data);
    }

    @Override
    protected byte[] load(String path) throws IOException {
        return (byte[]) call("download", path);
    }

    @Override
    protected void delete(String path) throws IOException {
        call("delete", path);
    }

    @Override
    public String type() {
        return "fileserver";
    }
}
