/*
 * Expects the temp file cache to stay on Redis while either attachment property is set and to move
 * to the file server once both are cleared, each getTempFileCache call looking at the properties
 * anew.
 */
package kd.bos.cache;

import static org.junit.Assert.*;

import org.junit.Test;

public class FileServerUpgradeTest {

    static {
        System.setProperty("fileserver", "target/fileserver");
        System.setProperty("attachment.storage.class", "other.Storage");
        System.setProperty("attachment.fileservice.ext", "other.Ext");
    }

    @Test
    public void fileServerIsTakenOnceAttachmentsAllowIt() {
        CacheFactoryImpl factory = new CacheFactoryImpl();
        assertEquals("redis", factory.getTempFileCache().type());
        System.clearProperty("attachment.storage.class");
        assertEquals("redis", factory.getTempFileCache().type());
        System.clearProperty("attachment.fileservice.ext");
        assertEquals("fileserver", factory.getTempFileCache().type());
    }
}
