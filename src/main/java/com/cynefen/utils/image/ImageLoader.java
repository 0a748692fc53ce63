package com.cynefen.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the url cropped to a circle, showing placeholderId while loading and errorId when
     * the url is empty or fails.
     */
    public static void loadCircleByError(Context context, String url, ImageView imageView, int placeholderId, int errorId) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderId).error(errorId))
                .into(imageView);
    }

    /**
     * The image at w x h, loaded on the calling thread (not the main one); null when it cannot be
     * had.
     */
    public static Bitmap getBitmap(Context context, String url, int w, int h) {
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(w, h).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the url, showing defaultResId while loading and when it fails.
     */
    public static void load(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId))
                .into(imageView);
    }

    /**
     * Loads the url with the given corners rounded by radius px, showing placeholderId while
     * loading and errorId when it fails.
     */
    public static void loadRound(Context context, String url, ImageView imageView, int radius,
                                 RoundedCornersTransformation.CornerType cornerType, int placeholderId, int errorId) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0, cornerType))
                        .placeholder(placeholderId).error(errorId))
                .into(imageView);
    }
}
