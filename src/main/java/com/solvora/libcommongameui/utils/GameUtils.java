package com.solvora.libcommongameui.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.opensource.svgaplayer.SVGAImageView;
import com.solvora.libcommongameui.bean.GameConfig;
import com.solvora.libcommongameui.interfaces.IFinishPlayerMusic;

/**
 * Helpers the room games share: art at a size, sounds from the assets, the pot, and views placed
 * at a point of a ConstraintLayout.
 */
public final class GameUtils {
    private static final String TAG = "GameUtils";

    /**
     * The drawable drawn at w x h pixels (at least 1 x 1).
     */
    public static Bitmap getBitmap(Context context, int resId, double w, double h) {
        int width = Math.max(1, (int) w);
        int height = Math.max(1, (int) h);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static MediaPlayer playMusic(Context context, String assetName) {
        return playMusic(context, assetName, null);
    }

    /**
     * Plays a sound of the assets once; finish hears when it ends, or at once when it cannot be
     * played (then null is returned).
     */
    public static MediaPlayer playMusic(Context context, String assetName, final IFinishPlayerMusic finish) {
        MediaPlayer player = null;
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetName)) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (finish != null) {
                        finish.onFinish();
                    }
                }
            });
            player.prepare();
            player.start();
            return player;
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + assetName + ": " + e);
            if (player != null) {
                player.release();
            }
            if (finish != null) {
                finish.onFinish();
            }
            return null;
        }
    }

    /**
     * The pot of a game: what the players paid, less the house's commission (percent).
     */
    public static float calcTotalReward(int players, GameConfig config) {
        if (config == null) {
            return 0;
        }
        return players * config.getCost() * (100 - config.getCommission()) / 100f;
    }

    public static int dipToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static ImageView addImageViewToConstraintLayout(Context context, ConstraintLayout layout, int w, int h, int resId, int x, int y) {
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        imageView.setImageResource(resId);
        addNewViewToConstraintLayout(layout, imageView, w, h, x, y);
        return imageView;
    }

    public static SVGAImageView addSvgaImageViewToConstraintLayout(Context context, ConstraintLayout layout, int w, int h, int x, int y) {
        SVGAImageView imageView = new SVGAImageView(context);
        imageView.setId(View.generateViewId());
        addNewViewToConstraintLayout(layout, imageView, w, h, x, y);
        return imageView;
    }

    /**
     * Adds view with its top left corner at (x, y) of the layout.
     */
    public static void addNewViewToConstraintLayout(ConstraintLayout layout, View view, int w, int h, int x, int y) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(w, h);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = x;
        params.topMargin = y;
        layout.addView(view, params);
    }

    /**
     * Adds view at (startToStart, topToTop) pixels from the layout's left and top.
     */
    public static void addViewToConstraintLayout(ConstraintLayout layout, View view, int startToStart, int topToTop, int w, int h) {
        addNewViewToConstraintLayout(layout, view, w, h, startToStart, topToTop);
    }

    /**
     * Moves a view of the layout to (x, y); a size of 0 x 0 keeps its size.
     */
    public static void updateView(ConstraintLayout layout, View view, int w, int h, int x, int y) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (w != 0 || h != 0) {
            params.width = w;
            params.height = h;
        }
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }
}
