/*
 * Keeps each session's entries in one ConcurrentHashMap stored as a single value of a private
 * Ehcache region, so removing or evicting a session drops all its keys at once.
 */
package kd.bos.cache.ehcache;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.LocalMemoryCache;
import kd.bos.cache.LocalSessionableCache;

/** One map per session id, in an Ehcache region of its own. */
public class EhcacheSessionableCache implements LocalSessionableCache {

    /**
     * The random region name gives each instance its own cache, capped by the default config at
     * 10000 sessions with no expiry.
     */
    private final LocalMemoryCache sessions = new EhcacheSessionlessCache("session$" + UUID.randomUUID());

    @Override
    public Object get(String sessionId, String key) {
        Map<?, ?> entries = (Map<?, ?>) sessions.get(sessionId);
        return entries == null ? null : entries.get(key);
    }

    /**
     * Locked so two first puts for one session cannot each create a map and lose an entry; get
     * needs no lock since the inner map is concurrent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized void put(String sessionId, String key, Object value) {
        Map<String, Object> entries = (Map<String, Object>) sessions.get(sessionId);
        if (entries == null) {
            sessions.put(sessionId, entries = new ConcurrentHashMap<>());
        }
        entries.put(key, value);
    }

    @Override
    public void remove(String sessionId) {
        sessions.remove(sessionId);
    }
}
