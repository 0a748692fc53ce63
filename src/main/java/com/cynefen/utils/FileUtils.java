package com.cynefen.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean checkFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Writes the stream into the file, making its folders; an existing file is kept unless
     * overwrite. The stream is left open. False when nothing was written.
     */
    public static boolean copyFile(InputStream in, File file, boolean overwrite) throws IOException {
        if (file.exists() && !overwrite) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
