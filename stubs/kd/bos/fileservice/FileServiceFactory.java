package kd.bos.fileservice;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for the file service and its server: keeps files in the folder that "fileserver" names. */
public class FileServiceFactory {

    public static boolean isDefaultAttachmentFileStorageClass() {
        return System.getProperty("attachment.storage.class", "").isEmpty();
    }

    private static Path file(String path) {
        return Path.of(System.getProperty("fileserver"), path);
    }

    public static void upload(String path, byte[] data) throws IOException {
        Files.createDirectories(file(path).getParent());
        Files.write(file(path), data);
    }

    public static byte[] download(String path) throws IOException {
        return Files.exists(file(path)) ? Files.readAllBytes(file(path)) : null;
    }

    public static void delete(String path) throws IOException {
        Files.deleteIfExists(file(path));
    }
}
