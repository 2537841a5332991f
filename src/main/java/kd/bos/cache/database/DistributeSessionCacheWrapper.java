/*
 * Session cache that writes every value to a database table and to Redis, so reads still answer
 * when Redis fails or has lost a session. Writes and removes go to the table first and then to
 * Redis, with Redis errors swallowed; reads try Redis and fall back to the table on a miss or an
 * error. Database errors are never swallowed and surface as IllegalStateException.
 */
package kd.bos.cache.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.cache.DistributeSessionableCache;
import kd.bos.cache.redis.RedisSessionableCache;

/** Redis session cache kept in the table t_cache_session (ha.db.url) too. */
public class DistributeSessionCacheWrapper implements DistributeSessionableCache {

    private static final String URL = System.getProperty("ha.db.url", "jdbc:mariadb://localhost:3306/test?user=root");

    private final RedisSessionableCache redis = new RedisSessionableCache();

    /**
     * Opens a fresh JDBC connection per call, binds each argument as a string in order, and
     * returns the first column of the first row, or null for updates and empty results.
     */
    private static String sql(String sql, String... args) {
        try (Connection connection = DriverManager.getConnection(URL);
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setString(i + 1, args[i]);
            }
            ResultSet result = statement.execute() ? statement.getResultSet() : null;
            return result != null && result.next() ? result.getString(1) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String get(String sessionId, String key) {
        String value = null;
        try {
            value = redis.get(sessionId, key);
        } catch (RuntimeException e) {
        }
        return value != null ? value
                : sql("SELECT fvalue FROM t_cache_session WHERE fsessionid = ? AND fkey = ?", sessionId, key);
    }

    @Override
    public void put(String sessionId, String key, String value) {
        // REPLACE INTO binds session id, key and value by position, so it depends on the table's
        // column order.
        sql("REPLACE INTO t_cache_session VALUES (?, ?, ?)", sessionId, key, value);
        try {
            redis.put(sessionId, key, value);
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void remove(String sessionId) {
        sql("DELETE FROM t_cache_session WHERE fsessionid = ?", sessionId);
        try {
            redis.remove(sessionId);
        } catch (RuntimeException e) {
        }
    }
}
