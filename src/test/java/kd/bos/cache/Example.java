/*
 * Command-line demo: key=value arguments go into a local and a Redis cache and are printed back;
 * every other argument is read as a file and saved as a one-hour temp file, and all saved files
 * are then zipped into one more temp file.
 */
package kd.bos.cache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Caches key=value arguments locally and in Redis; saves and zips file arguments as temp files. */
public class Example {

    public static void main(String[] args) throws Exception {
        CacheFactoryImpl factory = new CacheFactoryImpl();
        LocalMemoryCache local = factory.$getOrCreateLocalMemoryCache("example", "pairs");
        DistributeSessionlessCache redis = factory.getDistributeSessionlessCache("example");
        TempFileCache files = factory.getTempFileCache();
        List<String> urls = new ArrayList<>();
        for (String arg : args) {
            // Split limit 2 keeps later '=' in the value: a=b=c gives key a and value b=c.
            String[] pair = arg.split("=", 2);
            if (pair.length == 2) {
                local.put(pair[0], pair[1]);
                redis.put(pair[0], pair[1]);
                System.out.println(pair[0] + ": local=" + local.get(pair[0]) + " redis=" + redis.get(pair[0]));
            } else {
                urls.add(files.saveAsUrl(Path.of(arg).getFileName().toString(), Files.readAllBytes(Path.of(arg)), 3600));
            }
        }
        System.out.println("files: " + urls + "\nzip: " + files.compress("example.zip", urls.toArray(new String[0]), 3600));
    }
}
