package gift;

import android.net.Uri;

import com.solvora.audio.file.FileManager;

import java.io.File;

/**
 * Where gift animations and sounds are kept: one file per URL, named after the URL's last segment.
 */
public class GiftFileManager {

    /**
     * The path of the URL's file when it was downloaded, otherwise null.
     */
    public static String findGiftFile(String url) {
        File file = createGiftFile(url);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static File createGiftFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return new File(FileManager.getDir("gift"), Integer.toHexString(url.hashCode()) + "_" + name);
    }
}
