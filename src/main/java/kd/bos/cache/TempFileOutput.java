/*
 * Buffers bytes in memory and hands them to the saver only on close.
 */
package kd.bos.cache;

import java.io.ByteArrayOutputStream;
import java.util.function.Function;

/** Collects a temp file's bytes; close saves them and sets the url. */
public class TempFileOutput extends ByteArrayOutputStream {

    private final Function<byte[], String> saver;

    private String url;

    public TempFileOutput(Function<byte[], String> saver) {
        this.saver = saver;
    }

    /**
     * Every close calls the saver again and replaces url, so getUrl stays null until the first
     * close.
     */
    @Override
    public void close() {
        url = saver.apply(toByteArray());
    }

    public String getUrl() {
        return url;
    }
}
