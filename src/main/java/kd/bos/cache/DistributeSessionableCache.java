/*
 * Distributed strings grouped by session id; remove drops the whole session.
 */
package kd.bos.cache;

public interface DistributeSessionableCache {

    String get(String sessionId, String key);

    void put(String sessionId, String key, String value);

    void remove(String sessionId);
}
