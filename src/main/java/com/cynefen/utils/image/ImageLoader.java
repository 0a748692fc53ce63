package com.cynefen.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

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
}
