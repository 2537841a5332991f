package kd.bos.fileservice.extension;

/** Stand-in for the file service extensions: one exists when attachment.fileservice.ext is set. */
public class FileServiceExtFactory {

    public static boolean hasAttachFileServiceExt() {
        return System.getProperty("attachment.fileservice.ext") != null;
    }
}
