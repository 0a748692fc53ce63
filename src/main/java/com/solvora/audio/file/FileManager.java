package com.solvora.audio.file;

import android.content.Context;

import java.io.File;

/**
 * The app's download folders, set up at start.
 */
public class FileManager {
    private static File rootDir;

    public static void initConfig(Context context) {
        rootDir = new File(context.getFilesDir(), "habibi");
        rootDir.mkdirs();
    }

    /**
     * A sub-folder of the app's folder, created when missing.
     */
    public static File getDir(String name) {
        File dir = new File(rootDir, name);
        dir.mkdirs();
        return dir;
    }
}
