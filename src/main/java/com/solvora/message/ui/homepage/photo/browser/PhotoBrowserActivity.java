package com.solvora.message.ui.homepage.photo.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvora.message.R;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadModel;
import com.solvora.message.util.ImageLoader;

import java.util.List;

/**
 * Shows one photo of the photo wall large; a tap closes it.
 */
public class PhotoBrowserActivity extends Activity {
    public static final String ARG_INDEX = "arg_index";

    /**
     * Shows the photo at index of the photo wall in PhotoUploadModel, the one mode (1) there is
     * here, whose it is (isMine) changes nothing.
     */
    public static void start(Activity activity, int index, int mode, boolean isMine) {
        activity.startActivity(new Intent(activity, PhotoBrowserActivity.class).putExtra(ARG_INDEX, index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(photo);
        List<String> photos = PhotoUploadModel.getInstance().getPhotoGalleryData();
        int index = getIntent().getIntExtra(ARG_INDEX, 0);
        ImageLoader.loadImage(this, index < photos.size() ? photos.get(index) : null, photo, R.drawable.habibi_default_load);
    }
}
