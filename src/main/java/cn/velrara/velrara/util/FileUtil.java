package cn.velrara.velrara.util;

import java.io.File;

public class FileUtil {

    /**
     * Total size in bytes of a file, or of everything under a directory. A missing (null) directory
     * counts as 0.
     */
    public static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Empties a directory: deletes everything under it and keeps the directory itself. Returns true
     * when it is empty afterwards; a missing (null) directory has nothing to clear.
     */
    public static boolean clearDir(File dir) {
        if (dir == null) {
            return true;
        }
        boolean cleared = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    cleared &= clearDir(child);
                }
                cleared &= child.delete();
            }
        }
        return cleared;
    }
}
