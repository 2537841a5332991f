/*
 * Implements the temp file cache over three subclass hooks, store, load and delete, all addressed
 * by a short url of the form expiry millis/uuid/file name. Expiry is checked lazily: a read of an
 * expired url deletes it and reports it absent. Full urls add the base prefix, and both forms are
 * accepted on input; hook IOExceptions surface as UncheckedIOException.
 */
package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.TempFileCache;
import kd.bos.cache.TempFileOutput;

/** A url is expiry millis/uuid/file name; load gives null when absent. */
public abstract class AbstractTempFileCache implements TempFileCache {

    private static final String BASE_URL = System.getProperty("tempfile.baseurl", "");

    protected abstract void store(String path, byte[] data, int expireTime) throws IOException;

    protected abstract byte[] load(String path) throws IOException;

    protected abstract void delete(String path) throws IOException;

    private interface IO<T> {
        T run() throws IOException;
    }

    private static <T> T io(IO<T> call) {
        try {
            return call.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String path(String url) {
        return url.startsWith(BASE_URL) ? url.substring(BASE_URL.length()) : url;
    }

    /**
     * The text before the first '/' must parse as a long, or this throws. Example: url
     * 1060000/u/a.txt read at 1070000 is expired, so it is deleted and null returned; read at
     * 1050000 it loads.
     */
    private byte[] read(String url) {
        String path = path(url);
        return io(() -> {
            if (Long.parseLong(path.substring(0, path.indexOf('/'))) > System.currentTimeMillis()) {
                return load(path);
            }
            delete(path);
            return null;
        });
    }

    @Override
    public String saveAsUrl(String fileName, InputStream content, int expireTime) {
        // Reads the whole stream into memory and leaves it open; the caller still owns it.
        return saveAsUrl(fileName, io(content::readAllBytes), expireTime);
    }

    @Override
    public String saveAsUrl(String fileName, byte[] content, int expireTime) {
        // The long multiplication keeps large expiries from overflowing: 3000000 seconds times
        // 1000 exceeds the int range. An expireTime of zero or less gives an url already expired
        // at its next read.
        String path = (System.currentTimeMillis() + expireTime * 1000L) + "/" + UUID.randomUUID() + "/" + fileName;
        return io(() -> {
            store(path, content, expireTime);
            return path;
        });
    }

    @Override
    public String saveAsFullUrl(String fileName, InputStream content, int expireTime) {
        return BASE_URL + saveAsUrl(fileName, content, expireTime);
    }

    @Override
    public String saveAsFullUrl(String fileName, byte[] content, int expireTime) {
        return BASE_URL + saveAsUrl(fileName, content, expireTime);
    }

    @Override
    public Map<String, String> save(String fileName, InputStream inputStream, int expireTime) {
        return Map.of("url", saveAsUrl(fileName, inputStream, expireTime));
    }

    @Override
    public Map<String, String> save(String fileName, byte[] data, int expireTime) {
        return Map.of("url", saveAsUrl(fileName, data, expireTime));
    }

    @Override
    public InputStream getInputStream(String url) {
        byte[] data = read(url);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    @Override
    public boolean exists(String url) {
        // Reads the whole file just to test it, and deletes it when expired.
        return read(url) != null;
    }

    @Override
    public void remove(String url) {
        io(() -> {
            // Deletes without checking expiry.
            delete(path(url));
            return null;
        });
    }

    @Override
    public TempFileOutput newOutput(String fileName, int expire) {
        // Nothing is stored until the output is closed; its url then comes from getUrl.
        return new TempFileOutput(data -> saveAsUrl(fileName, data, expire));
    }

    @Override
    @Deprecated
    public String filesZip(String zipName, String[] urlList, int expire) {
        return compress(zipName, urlList, expire);
    }

    @Override
    public String compress(String zipName, String[] urlList, int expireTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        io(() -> {
            // Closing the zip stream before toByteArray writes the archive's trailing directory.
            // Each entry is named by the text after the url's last '/', so two urls ending in the
            // same name make putNextEntry throw ZipException.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String url : urlList) {
                    zip.putNextEntry(new ZipEntry(url.substring(url.lastIndexOf('/') + 1)));
                    zip.write(read(url));
                }
            }
            return null;
        });
        return saveAsUrl(zipName, bytes.toByteArray(), expireTime);
    }
}
