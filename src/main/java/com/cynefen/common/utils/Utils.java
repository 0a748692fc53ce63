package com.cynefen.common.utils;

import android.content.Context;

import com.cynefen.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Utils {

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * The device's id as the app's account name; the Android id, or "unknown" when there is none.
     */
    public static String getAppAndroidId(Context context) {
        String id = getAndroidId(context);
        return id == null || id.isEmpty() ? "unknown" : id;
    }

    /**
     * Adds the text at the end of the file, which is made (with its folders) when missing.
     */
    public static void appendToFile(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
