package com.cynefen.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views through Glide.
 */
public class GlideUtils {

    /**
     * Loads the url, showing placeholderId while loading and errorId when the url is empty or
     * fails.
     */
    public static void loadImageViewLoding(Context context, String url, ImageView imageView, int placeholderId, int errorId) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderId).error(errorId))
                .into(imageView);
    }
}
