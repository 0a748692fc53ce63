package com.solvora.message.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture (an address or a local path) into a view through Glide.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Shows placeholderId while loading, and in place of an empty or failed url.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderId) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderId).error(placeholderId))
                .into(imageView);
    }
}
