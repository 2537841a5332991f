/*
 * Runs the factory with Redis pointed at a port with no server and HA turned on, and checks what
 * still answers: the temp file cache stays on Redis, the HA session cache and the LOCAL policy
 * keep values, and NONE throws.
 */
package kd.bos.cache;

import static kd.bos.cache.DistributeCacheHAPolicy.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MissingServicesTest {

    static {
        // Must run before RedisSessionlessCache loads, since JEDIS reads redis.url only once.
        System.setProperty("redis.url", "redis://localhost:1");
        System.setProperty("ha.component.enable", "true");
    }

    private final CacheFactoryImpl factory = new CacheFactoryImpl();

    @Test
    public void withoutFileServerRedisTempFilesAreKept() {
        assertEquals("redis", factory.getTempFileCache().type());
        System.setProperty("fileserver", "target/fileserver");
        assertEquals("redis", factory.getTempFileCache().type());
    }

    @Test
    public void haCachesAnswerWhileRedisIsDown() {
        factory.getDistributeSessionableCache().put("down", "k", "v");
        assertEquals("v", factory.getDistributeSessionableCache().get("down", "k"));
        factory.getDistributeSessionlessCache("ha", LOCAL).put("k", "v");
        assertEquals("v", factory.getDistributeSessionlessCache("ha", LOCAL).get("k"));
        assertThrows(RuntimeException.class, () -> factory.getDistributeSessionlessCache("ha", NONE).put("k", "v"));
    }
}
