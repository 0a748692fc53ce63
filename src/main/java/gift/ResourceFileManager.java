package gift;

import android.text.TextUtils;

/**
 * Finds the downloaded copy of a resource (an animation, a sound) by its URL. Resources are kept
 * where GiftFileManager keeps the gifts' files.
 */
public class ResourceFileManager {

    /**
     * The local path of the URL's file, or "" when it was not downloaded.
     */
    public static String findResourceFile(String url) {
        String path = TextUtils.isEmpty(url) ? null : GiftFileManager.findGiftFile(url);
        return path == null ? "" : path;
    }
}
