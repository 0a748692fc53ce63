package com.cynefen.utils;

import java.io.File;

public class FileUtils {

    public static boolean checkFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }
}
