/*
 * Integration tests of CacheFactoryImpl against a running Redis: local caches by region and type,
 * size limits, session teardown, region prefixes, session hashes, the FIFO queue, HA fallbacks and
 * temp file type aliases. Each instance uses a random id as its Redis key so runs do not read each
 * other's data.
 */
package kd.bos.cache;

import static kd.bos.cache.redis.RedisSessionlessCache.JEDIS;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import kd.bos.exception.KDException;

import org.junit.Test;

public class CacheFactoryImplTest {

    private final CacheFactoryImpl factory = new CacheFactoryImpl();

    private final String id = UUID.randomUUID().toString();

    @Test
    public void localCachesByRegionAndType() {
        factory.$getOrCreateLocalMemoryCache("r1", "t").put("k", "v");
        assertEquals("v", factory.$getLocalMemoryCache("r1", "t").get("k"));
        // The same type under another region is a different cache, so the key is absent.
        assertNull(factory.$getOrCreateLocalMemoryCache("r2", "t").get("k"));
        assertNull(factory.$getLocalMemoryCache("r1", "never"));
        // A null region is expected to be rejected with KDException.
        assertThrows(KDException.class, () -> factory.$getOrCreateLocalMemoryCache(null, "t"));
    }

    @Test
    public void localCacheKeepsItsSizeUntilReplaced() {
        LocalMemoryCache cache = factory.$getOrCreateLocalMemoryCache("r1", "sized", new CacheConfigInfo(1, 0));
        cache.put("a", 1);
        cache.put("b", 2);
        // With one heap entry, putting b evicts a.
        assertNull(cache.get("a"));
        cache = factory.$createOrReplaceLocalMemoryCache("r1", "sized", new CacheConfigInfo(2, 0));
        cache.put("a", 1);
        cache.put("b", 2);
        // After replacement, lookup by region and type reaches the new two-entry cache, so a
        // survives b.
        assertEquals(1, factory.$getLocalMemoryCache("r1", "sized").get("a"));
    }

    @Test
    public void sessionDestroyedDropsThatLocalSession() {
        factory.getLocalSessionableCache().put("s1", "k", "v");
        factory.getLocalSessionableCache().put("s2", "k", "w");
        // The proxy answers every HttpSession method with "s1", so getId gives "s1".
        factory.sessionDestroyed((HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpSession.class}, (proxy, method, args) -> "s1"));
        assertNull(factory.getLocalSessionableCache().get("s1", "k"));
        assertEquals("w", factory.getLocalSessionableCache().get("s2", "k"));
    }

    @Test
    public void redisCachesKeepRegionsApart() {
        factory.getDistributeSessionlessCache().put(id, "default");
        factory.getDistributeSessionlessCache("r1").put(id, "r1");
        // The trace flag does not change the key, so the untraced cache reads the same entry.
        assertEquals("default", factory.getDistributeSessionlessCache(false).get(id));
        assertEquals("r1", factory.getDistributeSessionlessCache("r1", false).get(id));
        factory.getDistributeSessionlessCache("r1", true).remove(id);
        // Removing under r1 leaves the default-region value, which a null region is expected to
        // reach.
        assertEquals("default", factory.getDistributeSessionlessCache(null).get(id));
    }

    @Test
    public void redisSessionAndFifo() {
        factory.getDistributeSessionableCache().put(id, "k", "v");
        assertEquals("v", factory.$getDistributeSessionableCache().get(id, "k"));
        factory.$getDistributeSessionableCache().remove(id);
        assertNull(factory.getDistributeSessionableCache().get(id, "k"));
        factory.getFIFOCache().add(id, "first");
        factory.getFIFOCache().add(id, "second");
        assertEquals("first", factory.getFIFOCache().poll(id));
    }

    @Test
    public void haCaches() {
        // The property is set only while this factory is built, so only that instance takes the HA
        // path.
        System.setProperty("ha.component.enable", "true");
        DistributeSessionableCache cache = new CacheFactoryImpl().getDistributeSessionableCache();
        System.clearProperty("ha.component.enable");
        cache.put(id, "k", "v");
        JEDIS.del(id);
        // Deleting the Redis hash must not lose the value, so this cache keeps a copy outside
        // Redis.
        assertEquals("v", cache.get(id, "k"));
        cache.remove(id);
        assertNull(cache.get(id, "k"));
        for (DistributeCacheHAPolicy policy : DistributeCacheHAPolicy.values()) {
            factory.getDistributeSessionlessCache("ha", policy).put(id, policy.name());
            // With Redis up, both policies write under the region prefix, "ha:" plus the key.
            assertEquals(policy.name(), JEDIS.get("ha:" + id));
        }
    }

    @Test
    public void tempFileCacheTypeOfTakesAliasAndRejectsUnknown() {
        assertSame(TempFileCacheType.REDIS, TempFileCacheType.of("splitredis"));
        assertThrows(IllegalArgumentException.class, () -> TempFileCacheType.of("ftp"));
    }
}
