package com.cynefen.common.utils;

import com.cynefen.common.ui.news.base.BaseApp;

import java.io.File;

/**
 * Where the app keeps its files and how it shares them with other apps.
 */
public class StorageUtil {

    /**
     * The authority of the app's FileProvider (declared in the manifest), through which the
     * camera writes a photo into the app's files.
     */
    public static String getFileProviderAuthority() {
        return BaseApp.getInstance().getPackageName() + ".fileprovider";
    }

    /**
     * The app's own folder on external storage, or its internal files folder when there is no
     * external storage.
     */
    public static String getExternalFilesDirPath() {
        File dir = BaseApp.getInstance().getExternalFilesDir(null);
        return (dir != null ? dir : BaseApp.getInstance().getFilesDir()).getAbsolutePath();
    }
}
