package manage;

import android.content.Context;

import java.io.File;

public class SkinManager {

    /**
     * Where downloaded room skins are kept.
     */
    public static String getSkinDir(Context context) {
        return new File(context.getFilesDir(), "skin").getAbsolutePath();
    }
}
