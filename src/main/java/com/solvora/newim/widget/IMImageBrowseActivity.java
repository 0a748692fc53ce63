/*
 * Full-screen viewer that takes an image path or URL from the launching Intent and loads it into a
 * zoomable PhotoView with Glide. While it loads, a loading panel shows; a failed load shows a
 * failure panel with a reload button, and a successful load of a remote image shows a save bar.
 * The optional width and height extras size those panels before the first load. The drawable from
 * a successful load is kept for the save button, which writes a bitmap into MediaStore or copies a
 * GIF file in a background task. A tap on the photo or a fling closes the screen.
 */
package com.solvora.newim.widget;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.solvora.moduleim.R;
import com.solvora.newim.utils.IMImageUtil;
import com.solvora.newim.utils.IMUtil;
import com.cynefen.common.utils.StorageUtil;
import com.cynefen.utils.FileUtils;
import com.cynefen.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.ToastUtils;

import widget.dialog.PermissionConfirmDialog;

/**
 * Description: 图片查看
 */

public class IMImageBrowseActivity extends IMBaseActivity {

    public static final String EXTRA_DATA_PATH = "path";
    public static final String EXTRA_DATA_WIDTH = "width";
    public static final String EXTRA_DATA_HEIGHT = "height";
    private PhotoView mPhotoView;
    private View mFailImage;
    private RelativeLayout bgLoading;
    private TextView btnReload;
    private View rlSave;
    private View btnSave;
    /**
     * Image location from the Intent; values starting with "http" count as remote and only those
     * get the save bar.
     */
    private String mPath;

    /**
     * Panel size in pixels derived in doIntent; 0 means no size was given and setBgSize leaves the
     * layout sizes alone.
     */
    private int width;
    private int height;
    /**
     * Set from the Glide result in loadImage; saveImage checks bitmapDrawable first, so a GIF is
     * saved only when no bitmap was kept.
     */
    private BitmapDrawable bitmapDrawable;
    private GifDrawable gifDrawable;
    private String gifPath = "";
    private GifAsyncTask gifAsyncTask;
    private static final String childPath = "habibi/image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the adjusted configuration is already in place when the
        // layout inflates.
        IMUtil.changeConfig(getBaseContext());
        // Window features must be requested before setContentView adds content, or Android throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moduleim_activity_imagebrowse);

        // Must run before setBgSize, which reads the width and height filled here.
        doIntent();
        mPhotoView = findViewById(R.id.image_photo);
        mFailImage = findViewById(R.id.image_fail);
        bgLoading = findViewById(R.id.rl_loading_bg);
        btnReload = findViewById(R.id.btn_reload);
        rlSave = findViewById(R.id.rl_save);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 (TIRAMISU) the check uses READ_MEDIA_IMAGES; on older versions
                // it uses WRITE_EXTERNAL_STORAGE.
                String perMission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? "android.permission.READ_MEDIA_IMAGES"
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE;
                int isStorageHas = ContextCompat.checkSelfPermission(getApplicationContext(),
                        perMission);
                // Without the permission, only the dialog is shown and nothing is saved; the user
                // has to tap save again afterwards.
                if (isStorageHas != PackageManager.PERMISSION_GRANTED) {//判断是否开了存储权限
                    PermissionConfirmDialog.newInstance(true).showSingleDialog(getSupportFragmentManager());
                    return;
                }
                saveImage();
            }
        });
        setBgSize();
        mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
        mPhotoView.setOnSingleFlingListener(new SingleFlingListener());
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImage();
            }
        });
        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bitmapDrawable = null;
        gifDrawable = null;
        gifPath = "";
        // cancel(true) interrupts the blocking Glide download in doInBackground; the field is then
        // cleared so the finished task holds no reference to it.
        if (gifAsyncTask != null) {
            if (!gifAsyncTask.isCancelled()) {
                gifAsyncTask.cancel(true);
            }
            gifAsyncTask = null;
        }
    }

    private void setBgSize() {
        // Both sizes are needed; if either is 0 the panels keep the sizes given in the layout.
        if (width == 0 || height == 0) {
            return;
        }
        ViewGroup.LayoutParams layBg = bgLoading.getLayoutParams();
        layBg.width = width;
        layBg.height = height;
        bgLoading.setLayoutParams(layBg);
        ViewGroup.LayoutParams layFail = mFailImage.getLayoutParams();
        layFail.width = width;
        layFail.height = height;
        mFailImage.setLayoutParams(layFail);
    }

    private void doIntent() {
        mPath = getIntent().getStringExtra(EXTRA_DATA_PATH);
        int width = getIntent().getIntExtra(EXTRA_DATA_WIDTH, 0);
        int height = getIntent().getIntExtra(EXTRA_DATA_HEIGHT, 0);
        // Scaling happens only when both extras are non-zero, so a missing extra leaves width and
        // height at 0.
        if (width != 0 && height != 0) {
            int[] arr = IMImageUtil.calculateScaleSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), width, height);
            // Only the width is raised to the 150dp floor; the height keeps arr[1]. For example,
            // if arr is {300, 200} and dp2px(150f) returns 450, the panel becomes 450 by 200.
            if (arr[0] < ScreenUtils.dp2px(150f)) {
                arr[0] = ScreenUtils.dp2px(150f);
            }
            this.width = arr[0];
            this.height = arr[1];
        }
    }

    private void loadImage() {
        // Reset to the loading state so the reload button can call this again after a failure.
        bgLoading.setVisibility(View.VISIBLE);
        mFailImage.setVisibility(View.GONE);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)/*缓存策略*/;
        Glide.with(IMImageBrowseActivity.this)
                .load(mPath)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        IMImageBrowseActivity.this.onLoadFailed();
                        // Returning true tells Glide the failure is handled, so it does not put an
                        // error drawable into the PhotoView; the failure panel is shown instead.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only these two drawable types are kept, so a result of any other type
                        // leaves nothing to save.
                        if (resource instanceof BitmapDrawable) {
                            bitmapDrawable = (BitmapDrawable) resource;
                        } else if (resource instanceof GifDrawable) {
                            gifDrawable = (GifDrawable) resource;
                        }
                        onLoadSuccess();
                        // Returning false lets Glide go on to set the drawable into the PhotoView.
                        return false;
                    }
                })
                .into(mPhotoView);
    }

    private void saveImage() {
        try {
            // If neither drawable was kept, for example before the first load finishes, the tap
            // does nothing.
            if (bitmapDrawable != null) {
                if (!addBitmapToAlbum(bitmapDrawable.getBitmap())) {
                    ToastUtils.showShortToast(R.string.failed);
                } else {
                    ToastUtils.showShortToast(R.string.saved);
                    rlSave.setVisibility(View.GONE);
                }
            } else if (gifDrawable != null) {
                // The GIF copy needs a blocking download, so it runs off the main thread and
                // reports its result in onPostExecute.
                gifAsyncTask = new GifAsyncTask();
                gifAsyncTask.execute();
            }
        } catch (Exception e) {
            ToastUtils.showShortToast(R.string.failed);
        }

    }

    boolean addBitmapToAlbum(Bitmap bitmap) {
        // Math.random() is in [0, 1), so the middle number runs from 1000 to 4999; the extension
        // is ".png" only when mPath ends in exactly ".png", otherwise ".jpg".
        final String fileName = "UmeImage_" + (int) ((Math.random() * (4000)) + 1000) + "_" + System.currentTimeMillis()
                + ((mPath.endsWith(".png")) ? ".png" : ".jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mPath.endsWith(".png") ? "image/png" : "image/jpeg");
        // From Android 10 (Q) MediaStore takes a folder relative to shared storage; older versions
        // need the absolute file path in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_PICTURES + "/" + fileName);
        }
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                if (outputStream != null) {
                    if (mPath.endsWith(".png")) {
                        // The quality of 100 applies to JPEG; PNG output is lossless whatever
                        // quality is passed.
                        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } else {
                        return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // False is returned when insert gives no Uri, when no stream opens, when the bitmap does
        // not encode, or when writing throws.
        return false;
    }

    private boolean isLocal() {
        // Any value starting with "http", including "https", is remote; everything else, such as a
        // file path, counts as local.
        if (mPath.startsWith("http")) {
            return false;
        }
        return true;
    }

    private void onLoadFailed() {
        rlSave.setVisibility(View.GONE);
        bgLoading.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the PhotoView's space in the layout while the failure
        // panel shows.
        mPhotoView.setVisibility(View.INVISIBLE);
        mFailImage.setVisibility(View.VISIBLE);
    }

    private void onLoadSuccess() {
        // Local images already exist on the device, so the save bar appears only for remote ones.
        if (!isLocal()) {
            rlSave.setVisibility(View.VISIBLE);
        }
        bgLoading.setVisibility(View.GONE);
        mFailImage.setVisibility(View.GONE);
        mPhotoView.setVisibility(View.VISIBLE);
    }

    /**
     * 复制单个文件
     *
     * @param source 源文件
     * @param newPath 新文件
     */
    public void copyFile(String source, String newPath) {
        // A missing source file is skipped silently, and exceptions are only printed, so the
        // caller finds out only by checking whether newPath exists.
        try {
            File file = new File(source);
            if (file.exists()) {  //文件存在时
                try (InputStream inStream = new FileInputStream(source)) { //读入原文件
                    FileUtils.copyFile(inStream, new File(newPath), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class PhotoTapListener implements OnPhotoTapListener {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            // Any tap on the photo closes the viewer, whether or not it is zoomed.
            finish();
        }
    }

    private class SingleFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            finish();
            // Returning true consumes the fling, so PhotoView does not handle it further.
            return true;
        }
    }

    /**
     * Saves a GIF by waiting for Glide's downloaded file, copying it under the app's external
     * files folder and asking the media scanner to index the copy.
     */
    private class GifAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            FutureTarget<File> futureTarget = Glide.with(IMImageBrowseActivity.this)
                    .load(mPath)
                    .downloadOnly(width, height);
            // The target name uses the current millisecond, so saves made in different
            // milliseconds never overwrite each other.
            String thumbTmpPath = StorageUtil.getExternalFilesDirPath() + "/" + childPath
                    + "/" + System.currentTimeMillis() + ".gif";
            try {
                File cacheFile = futureTarget.get();
                gifPath = cacheFile.getAbsolutePath();
                copyFile(gifPath, thumbTmpPath);
                Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(thumbTmpPath);
                Uri uri = Uri.fromFile(file);
                intentScan.setData(uri);
                sendBroadcast(intentScan);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is returned even if the download or copy failed, so onPostExecute decides
            // the result by whether the file exists.
            return thumbTmpPath;
        }

        @Override
        protected void onPostExecute(String result) {
            File file = new File(result);
            if (!file.exists()) {
                ToastUtils.showShortToast(R.string.failed);
            } else {
                ToastUtils.showShortToast(R.string.saved);
                rlSave.setVisibility(View.GONE);
            }
        }
    }
}
