package kd.bos.cache.tempfile;

import static kd.bos.cache.redis.RedisSessionlessCache.JEDIS;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Temp files in Redis: the content split into chunks under tempfile:path:0..n-1, their count under
 * tempfile:path
 * (-1: none); all expire with the file.
 */
public class SplitRedisTempFileCache extends AbstractTempFileCache {

    static final int CHUNK_SIZE = 512 * 1024;

    private static byte[] chunk(String path, int index) {
        return ("tempfile:" + path + ":" + index).getBytes(StandardCharsets.UTF_8);
    }

    private static int count(String path) {
        String count = JEDIS.get("tempfile:" + path);
        return count == null ? -1 : Integer.parseInt(count);
    }

    @Override
    protected void store(String path, byte[] data, int expireTime) {
        int count = 0;
        for (int from = 0; from < data.length || count == 0; from += CHUNK_SIZE, count++) {
            JEDIS.setex(chunk(path, count), expireTime,
                    Arrays.copyOfRange(data, from, Math.min(data.length, from + CHUNK_SIZE)));
        }
        JEDIS.setex("tempfile:" + path, expireTime, String.valueOf(count));
    }

    @Override
    protected byte[] load(String path) {
        int count = count(path);
        if (count < 0) {
            return null;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            byte[] chunk = JEDIS.get(chunk(path, i));
            if (chunk == null) {
                return null;
            }
            data.writeBytes(chunk);
        }
        return data.toByteArray();
    }

    @Override
    protected void delete(String path) {
        for (int i = count(path) - 1; i >= 0; i--) {
            JEDIS.del(chunk(path, i));
        }
        JEDIS.del("tempfile:" + path);
    }

    @Override
    public String type() {
        return "redis";
    }
}
