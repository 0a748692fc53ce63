/*
 * Adapts a list of photo URLs to a RecyclerView that always has nine square cells: positions
 * within the list show photos and the rest show an add icon. The view type sets the cell size, so
 * the first photo is drawn larger than the others. Each cell is a grey RelativeLayout built in
 * code around a single ImageView, which PhotoHolder finds as child 0.
 */
package com.solvora.message.ui.homepage.photo.upload;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.message.R;
import com.solvora.message.util.ImageLoader;

import java.util.List;

import util.ScreenUtils;

public class PhotoUploadAdapter extends RecyclerView.Adapter<PhotoUploadAdapter.PhotoHolder<String>> {
    /**
     * Fixed cell count whatever the list size: fewer photos leave add cells, and photos past the
     * ninth are not shown.
     */
    private static final int ITEM_COUNT = 9;
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_EMPTY = 2;
    private List<String> photoDatas;

    public PhotoUploadAdapter(List<String> photoDatas) {
        this.photoDatas = photoDatas;
    }


    @NonNull
    @Override
    public PhotoHolder<String> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Sides are 116dp for normal and empty cells and 238dp for the first photo cell; the same
        // params go on both layout and image, so the image fills its cell.
        int itemW = ScreenUtils.dp2px(context, 116);
        int itemWFirst = ScreenUtils.dp2px(context,238);
        ImageView imageView = new ImageView(context);
        RelativeLayout itemLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams;
        if (viewType == TYPE_FIRST) {
            layoutParams = new RelativeLayout.LayoutParams(itemWFirst, itemWFirst);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(itemW, itemW);
        }
        itemLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
        imageView.setBackgroundColor(Color.parseColor("#e5e5e5"));
        itemLayout.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(imageView);
        return new PhotoHolder<>(itemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder<String> holder, int position) {
        // With a null list nothing is bound.
        if (photoDatas == null) {
            return;
        }
        // Positions past the last photo bind null, which shows the add icon.
        if (position <= photoDatas.size() - 1) {
            holder.bindData(photoDatas.get(position));
        } else {
            holder.bindData(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type decides cell size. For example, with 3 photos, positions 0, 1–2 and 3–8
        // get FIRST, NORMAL and EMPTY. A null list leaves every cell empty.
        if (photoDatas != null && position <= photoDatas.size() - 1) {
            if (position == 0){
                return TYPE_FIRST;
            }
            return TYPE_NORMAL;
        } else {
            return TYPE_EMPTY;
        }
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    public static class PhotoHolder<T> extends RecyclerView.ViewHolder {
        private ImageView imageView;


        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
            // Relies on onCreateViewHolder having added the ImageView as the first child.
            ViewGroup viewGroup = (ViewGroup) itemView;
            imageView = (ImageView) viewGroup.getChildAt(0);
        }

        public void bindData(String data) {
            // An empty value shows the add icon; otherwise the URL loads with that icon as the
            // placeholder.
            if (TextUtils.isEmpty(data)) {
                imageView.setImageResource(R.drawable.ic_photo_add);
            } else {
                ImageLoader.loadImage(imageView.getContext(), data, imageView,R.drawable.ic_photo_add);
            }
        }
    }
}
