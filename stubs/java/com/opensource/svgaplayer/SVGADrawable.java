// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served here; only the
// members the app calls. In place of the SVGA frames it draws one plain placeholder shape, a gold
// ring (it leaves what lies under it readable), while its SVGAImageView plays it.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        paint.setColor(0xFFFFB300);
        paint.setStyle(Paint.Style.STROKE);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!cleared) {
            RectF ring = new RectF(getBounds());
            float width = Math.min(ring.width(), ring.height()) / 10;
            paint.setStrokeWidth(width);
            ring.inset(width / 2, width / 2);
            canvas.drawOval(ring, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
