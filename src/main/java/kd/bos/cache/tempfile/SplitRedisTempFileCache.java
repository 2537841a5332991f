/*
 * Stores each temp file in Redis as consecutive binary chunks of 512 KiB under keys
 * tempfile:path:index, each expiring after expireTime seconds.
 */
package kd.bos.cache.tempfile;

import static kd.bos.cache.redis.RedisSessionlessCache.JEDIS;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Temp files in Redis, split into chunks under tempfile:path:0, :1, ... */
public class SplitRedisTempFileCache extends AbstractTempFileCache {

    private static final int CHUNK_SIZE = 512 * 1024;

    private static byte[] chunk(String path, int index) {
        return ("tempfile:" + path + ":" + index).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void store(String path, byte[] data, int expireTime) {
        int index = 0;
        do {
            int from = index * CHUNK_SIZE;
            // The do-while writes at least one chunk, so an empty file loads back as empty rather
            // than null. Example: 1200000 bytes give chunks 0 and 1 of 524288 bytes and chunk 2 of
            // 151424.
            JEDIS.setex(chunk(path, index++), expireTime, Arrays.copyOfRange(data, from, Math.min(data.length, from + CHUNK_SIZE)));
        } while (index * CHUNK_SIZE < data.length);
    }

    @Override
    protected byte[] load(String path) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] chunk;
        int index = 0;
        // Reads until the first missing index; null only when chunk 0 is absent.
        while ((chunk = JEDIS.get(chunk(path, index))) != null) {
            data.writeBytes(chunk);
            index++;
        }
        return index == 0 ? null : data.toByteArray();
    }

    @Override
    protected void delete(String path) {
        int index = 0;
        while (JEDIS.del(chunk(path, index)) > 0) {
            index++;
        }
    }

    @Override
    public String type() {
        return "redis";
    }
}
