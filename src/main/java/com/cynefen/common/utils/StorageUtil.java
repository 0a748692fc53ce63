package com.cynefen.common.utils;

import com.cynefen.common.ui.news.base.BaseApp;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageUtil {

    /**
     * The app's own folder on external storage, or its internal files folder when there is no
     * external storage.
     */
    public static String getExternalFilesDirPath() {
        File dir = BaseApp.getInstance().getExternalFilesDir(null);
        return (dir != null ? dir : BaseApp.getInstance().getFilesDir()).getAbsolutePath();
    }
}
