package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

/**
 * Image helpers that work on files already downloaded.
 */
public class ImageUtil {

    /**
     * Sets a PNG file as the view's background, stretched as a nine-patch when the file carries
     * a compiled nine-patch chunk and as a plain bitmap otherwise. An unreadable file changes
     * nothing.
     */
    public static void loadNineFile(String path, View view) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || view == null) {
            return;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        Drawable drawable;
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            drawable = new NinePatchDrawable(view.getResources(), bitmap, chunk, new Rect(), null);
        } else {
            drawable = new BitmapDrawable(view.getResources(), bitmap);
        }
        view.setBackground(drawable);
    }
}
