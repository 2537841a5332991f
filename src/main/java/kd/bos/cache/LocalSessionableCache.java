/*
 * In-process objects grouped by session id; remove clears one whole session.
 */
package kd.bos.cache;

public interface LocalSessionableCache {

    Object get(String sessionId, String key);

    void put(String sessionId, String key, Object value);

    void remove(String sessionId);
}
