package com.solvora.message.util;

import java.io.File;

/**
 * Files the app keeps on the device.
 */
public class FileUtil {

    /**
     * Deletes the file at path; false when there is none or it stays.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
