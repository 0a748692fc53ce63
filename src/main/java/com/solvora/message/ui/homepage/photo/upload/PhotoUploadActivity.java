/*
 * Edits a nine-slot photo wall, where each slot is a GridHolder bound to one of nine
 * RelativeLayouts, and a slot's index is its position in PhotoUploadModel's gallery list. Adding
 * or replacing a photo runs a permission request, then a single-image selector, then a square
 * uCrop, then an upload through the slot's own PhotoUploadGridPresenter. That presenter writes the
 * local path into the model and later swaps in the uploaded URL. Save and delete go through the
 * activity's PhotoUploadContract presenter. changePictureIndex and deletePictureIndex carry the
 * chosen slot across the picker, crop and confirm-dialog round trips, and are put back to -1 once
 * used.
 */
package com.solvora.message.ui.homepage.photo.upload;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.R;
import com.solvora.message.events.MessageModuleNormalEvent;
import com.solvora.message.ui.homepage.photo.browser.PhotoBrowserActivity;
import com.solvora.message.ui.homepage.photo.dialog.ActionDefaultDialog;
import com.solvora.message.ui.homepage.photo.dialog.ActionDialogListener;
import com.solvora.message.ui.homepage.photo.dialog.ActionFailedDialog;
import com.solvora.message.ui.homepage.photo.dialog.ActionSuccessDialog;
import com.solvora.message.util.ImageLoader;
import com.solvora.newim.utils.IMImageUtil;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.common.utils.StorageUtil;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.utils.CommonUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.LifecycleProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import rx.functions.Action1;

import util.ToastUtils;

import widget.LoadDialog;
import widget.dialog.CommonConfirmDialog;
import widget.dialog.OnFragmentAlertDialogListener;

public class PhotoUploadActivity extends HabibiActivity implements PhotoUploadContract.View,
        OnFragmentAlertDialogListener {
    /**
     * Intent extra key for a boolean read in onCreate; it is handed on to PhotoBrowserActivity
     * when a photo is opened for viewing.
     */
    public static final String ARG_MINE = "arg_mine";
    /**
     * Flags given to CommonConfirmDialog and returned in onPositive and onNegative, so one
     * listener can tell the delete confirmation from the save-before-leaving one.
     */
    private static final int FLAG_DIALOG_DELETE = 0;
    private static final int FLAG_DIALOG_SAVE = 1;
    /**
     * Slot the pending pick and crop will overwrite, or -1 when the crop result should fill the
     * next empty slot instead.
     */
    private int changePictureIndex = -1;
    /**
     * Slot waiting for the delete confirmation to be answered; -1 when no delete is pending.
     */
    private int deletePictureIndex = -1;
    private GridLayout gridLayout;
    /**
     * Holders in grid order: after each refresh, holder i has index i and shows photo i of the
     * model.
     */
    private List<GridHolder> gridHolders;
    private View tvSave;
    private LoadDialog loadingDialog;
    private boolean isMine;
    /**
     * Sent with savePhotos; set when the user picks Set avatar on a slot or replaces the photo in
     * slot 0.
     */
    private boolean isChangeAvatar = false;

    /**
     * Built in getLayoutResID, when the base class asks for the layout id.
     */
    protected PhotoUploadContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.isMine = intent.getBooleanExtra(ARG_MINE, false);
    }


    @Override
    public void onBackPressed() {
        // An enabled save button means there are unsaved changes, so leaving asks first: positive
        // saves, negative finishes without saving.
        if (tvSave.isEnabled()) {
            CommonConfirmDialog fragment = CommonConfirmDialog.newInstance(getString(R.string.picture_wall_save_confirm),
                    getString(R.string.picture_wall_save_positive),
                    getString(R.string.picture_wall_save_negative), FLAG_DIALOG_SAVE);
            fragment.showSingleDialog(getSupportFragmentManager());
        } else {
            // Nothing is unsaved, so the presenter is shut down and the screen closes at once.
            presenter.onDestroy();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (gridHolders != null) {
            gridHolders.clear();
            gridHolders = null;
        }
        loadingDialog = null;
        isChangeAvatar = false;
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        // The activity's presenter is created here, as the layout id is supplied.
        presenter = new PhotoUploadPresenter(this);
        return R.layout.activity_photo_upload;
    }

    @Override
    protected void initView() {
        // A freshly built screen has no avatar change pending.
        isChangeAvatar = false;
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUploadActivity.this.onBackPressed();
            }
        });

        tvSave = findViewById(R.id.toolbar_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.INSTANCE.event("save_photos").report();
                //点击保存
                presenter.savePhotos(isChangeAvatar);
            }
        });

        // Save starts disabled; only a finished upload, Set avatar or a confirmed delete turns it
        // on.
        onSaveEnable(false);
        gridHolders = new ArrayList<>();
        gridLayout = findViewById(R.id.gl_photo);

        RelativeLayout grid0 = findViewById(R.id.grid_0);
        RelativeLayout grid1 = findViewById(R.id.grid_1);
        RelativeLayout grid2 = findViewById(R.id.grid_2);
        RelativeLayout grid3 = findViewById(R.id.grid_3);
        RelativeLayout grid4 = findViewById(R.id.grid_4);
        RelativeLayout grid5 = findViewById(R.id.grid_5);
        RelativeLayout grid6 = findViewById(R.id.grid_6);
        RelativeLayout grid7 = findViewById(R.id.grid_7);
        RelativeLayout grid8 = findViewById(R.id.grid_8);

        // Each holder starts with the index of its own grid cell; later deletes reorder views and
        // holders together.
        gridHolders.add(new GridHolder(grid0, 0));
        gridHolders.add(new GridHolder(grid1, 1));
        gridHolders.add(new GridHolder(grid2, 2));
        gridHolders.add(new GridHolder(grid3, 3));
        gridHolders.add(new GridHolder(grid4, 4));
        gridHolders.add(new GridHolder(grid5, 5));
        gridHolders.add(new GridHolder(grid6, 6));
        gridHolders.add(new GridHolder(grid7, 7));
        gridHolders.add(new GridHolder(grid8, 8));

        // Loads all nine slots from the model.
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored. changePictureIndex keeps whatever value it had,
        // until the next add resets it.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Result of the selector started in selectPhoto under request code 6426. Only the first
        // path is used, and GIFs are refused with a toast before any crop.
        if (requestCode == 6426) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (!CommonUtils.isEmpty(images)) {
                if (IMImageUtil.isGifUri(images.get(0))){
                    ToastUtils.showLongToast(R.string.gif_no_support);
                } else{
                    beginCrop(images.get(0));
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // With no replace pending, the crop fills the slot at the current photo count, which
            // is the first empty one: with 3 photos it goes to slot 3. A replace targets its own
            // slot.
            GridHolder gridHolder = gridHolders.get(changePictureIndex == -1 ? presenter.getPhotoDatas().size() : changePictureIndex);
            Uri path = UCrop.getOutput(data);
            if (path != null) {
                // Replacing the photo in slot 0 replaces the avatar; a cancelled change leaves it.
                if (changePictureIndex == 0) {
                    isChangeAvatar = true;
                }
                // Passing changePictureIndex lets the grid presenter append to the model (-1) or
                // overwrite that slot.
                gridHolder.uploadPhoto(path.getPath(), changePictureIndex);
            } else {
                ToastUtils.showShortToast(R.string.crop_fail);
            }
            // Cleared whether or not the crop produced a file, so the next result appends unless a
            // new change is chosen.
            changePictureIndex = -1;
        }
    }

    /**
     * Opens uCrop on the chosen image; the result comes back to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private void beginCrop(String sourcePath) {
        // Each crop writes to a new file in the external cache, named by the current time, at a
        // 1:1 ratio and at most 1080 by 1080 pixels.
        UCrop uCrop = UCrop.of(Uri.parse(sourcePath), Uri.fromFile(new File(getExternalCacheDir(), System.currentTimeMillis() + "_photo.jpg")))
                .withAspectRatio(1,1)
                .withMaxResultSize(1080,1080);
        // The crop is saved as JPEG at quality 100 with a fixed aspect ratio; the bottom controls
        // are hidden and, of the allowed gestures, only scaling is on.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setAllowedGestures(UCropActivity.NONE,UCropActivity.NONE,UCropActivity.SCALE);
        options.setMaxBitmapSize(1080);
        uCrop.withOptions(options);
        uCrop.start(PhotoUploadActivity.this);
    }


    @Override
    public void refresh() {
        // Indices are reassigned in list order before loading, so after a delete has moved a
        // holder to the end, every holder reads the photo at its new position.
        for (int i = 0; i < gridHolders.size(); i++) {
            gridHolders.get(i).updateIndex(i);
            gridHolders.get(i).loadImage();
        }
    }

    @Override
    public void onSaveSuccess() {
        // Disabling save first makes the onBackPressed below skip the confirm dialog and close the
        // screen.
        onSaveEnable(false);
        // Posts a module event with code 1 to tell other screens the wall was saved.
        new MessageModuleNormalEvent(1).post();
        ToastUtils.showLongToast(R.string.picture_wall_save_success);
        onBackPressed();
    }

    @Override
    public void onSaveFailed(AppException e) {
        // For error code 1097 the exception's own message is shown; every other code gets the
        // generic failure text.
        if (e.getCode() == 1097){
            ToastUtils.showLongToast(e.getMessage());
        } else {
            ToastUtils.showLongToast(R.string.picture_wall_save_faile);
        }
    }

    @Override
    public void onShowWaiting() {
        // One non-cancelable LoadDialog is created on first use and reused for every later wait.
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog();
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSingleNewDialog(getSupportFragmentManager());
    }

    @Override
    public void onCloseWaiting() {
        // Does nothing if no wait was ever shown.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void onPositive(int flag) {
        if (flag == FLAG_DIALOG_SAVE) {
            // Save answer from the leave confirmation; the presenter reports back through
            // onSaveSuccess or onSaveFailed.
            presenter.savePhotos(isChangeAvatar);
        } else {
            // Confirmed delete: the model entry is removed first, then the emptied cell and its
            // holder are moved to the end so the photos after it shift forward one slot.
            presenter.deletePhoto(deletePictureIndex);

            View childAt = gridLayout.getChildAt(deletePictureIndex);
            gridLayout.removeView(childAt);
            // After the removal, child count minus one places the view just before the current
            // last child, the tip below the slots. For example, with slot 2 deleted, it becomes
            // the 9th of 10, the last slot, as its holder becomes the last holder.
            try {
                //将删除的item重新添加到gridlayout靠后位置，后面的item随之前移
                gridLayout.addView(childAt, gridLayout.getChildCount() - 1);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Moving the holder to the end of the list mirrors the view move, so list position
            // keeps matching grid position for refresh.
            GridHolder holder = gridHolders.get(deletePictureIndex);
            gridHolders.remove(holder);
            //把删除的item置于末尾，与view顺序对应
            gridHolders.add(holder);
            //刷新
            refresh();
            deletePictureIndex = -1;
            // A delete counts as an unsaved change.
            onSaveEnable(true);
        }
    }

    @Override
    public void onNegative(int flag) {
        // Either dialog's negative button clears a pending delete; for the save dialog it also
        // closes the screen without saving.
        deletePictureIndex = -1;
        if (flag == FLAG_DIALOG_SAVE) {
            finish();
        }
    }

    public PhotoUploadContract.Presenter getPresenter() {
        return presenter;
    }

    private void onSaveEnable(boolean enable) {
        if (enable) {
            tvSave.setEnabled(true);
        } else {
            tvSave.setEnabled(false);
        }
    }

    /**
     * One grid cell: it shows the cell's photo, its upload progress or failure overlay, and opens
     * the action dialogs. Its index follows the cell's position and is reassigned by refresh.
     */
    public class GridHolder implements PhotoUploadGridContract.View {
        private int index;
        private RelativeLayout itemLayout;
        private PhotoUploadGridContract.Presenter presenter;
        /**
         * Last path sent for upload, kept so the failure overlay can retry it.
         */
        private String curUploadPath;

        private View btnAdd;
        private ImageView ivPhoto;
        private LinearLayout llProgress;
        private TextView tvProgress;
        private LinearLayout llFailed;

        /**
         * Actions from the cell's dialogs. Each one uses the holder's current index, which refresh
         * may have changed since the holder was built.
         */
        private ActionDialogListener actionDialogListener = new ActionDialogListener() {
            @Override
            public void onWatchOrige() {
                PhotoBrowserActivity.start(PhotoUploadActivity.this, index, 1, isMine);
            }


            @Override
            public void onSetAvatar() {
                // Marks the avatar as changed for the next save, tells the presenter which slot,
                // and enables save.
                isChangeAvatar = true;
                getPresenter().setAvatar(index);
                onSaveEnable(true);

            }

            @Override
            public void onChangePicture() {
                // Remembers this slot so the crop result overwrites it instead of appending.
                changePictureIndex = index;
                selectPhoto();
            }

            @Override
            public void onDeletePicture() {
                // Held until the confirm dialog answers in onPositive or onNegative.
                deletePictureIndex = index;
                CommonConfirmDialog fragment = CommonConfirmDialog.newInstance(getString(R.string.picture_wall_delete_confirm),
                        getString(R.string.picture_wall_delete_positive),
                        getString(R.string.picture_wall_delete_negative), FLAG_DIALOG_DELETE);
                fragment.showSingleDialog(getSupportFragmentManager());

            }

            @Override
            public void onReuploadPicture() {
                // Retries with the last path and the holder's own index rather than -1, so the
                // grid presenter overwrites that model entry instead of adding another.
                uploadPhoto(curUploadPath, index);
            }
        };

        public GridHolder(RelativeLayout itemLayout, int i) {
            index = i;
            this.itemLayout = itemLayout;
            // Each holder has its own grid presenter, which reads and writes the shared
            // PhotoUploadModel.
            presenter = new PhotoUploadGridPresenter(this);
            initHolder();
        }

        /**
         * 刷新index
         */
        public void updateIndex(int i) {
            index = i;
        }


        /**
         * 加载选中图片
         */
        public void loadImage() {
            // An empty slot hides the image view and loads an empty path with the default
            // placeholder; a filled slot shows and loads its photo.
            String photoPath = presenter.getPhotoUrl(index);
            if (!TextUtils.isEmpty(photoPath)) {
                showPhoto(true);
                ImageLoader.loadImage(itemLayout.getContext(), photoPath, ivPhoto, R.drawable.habibi_default_load);
            } else {
                showPhoto(false);
                ImageLoader.loadImage(itemLayout.getContext(), "", ivPhoto, R.drawable.habibi_default_load);
            }
        }

        @Override
        public Context getContext() {
            return PhotoUploadActivity.this;
        }

        @Override
        public LifecycleProvider getLifecycleProvider() {
            return PhotoUploadActivity.this;
        }


        @Override
        public void onUploadProgress(int progress) {
            // Shows the value passed by the grid presenter as a percentage.
            tvProgress.setText(progress + "%");
        }

        @Override
        public void onUploadSuccess() {
            // The local image loaded at upload start stays shown; the progress overlay hides and
            // save becomes available.
            showProgress(false);
            onSaveEnable(true);
        }

        @Override
        public void onUploadFailed() {
            showFailed(true);
            showProgress(false);
        }

        @Override
        public int getIndex() {
            return index;
        }

        /**
         * 上传图片
         */
        public void uploadPhoto(String path, int index) {
            // Empty paths are ignored. The slot shows the local image at once, with progress at
            // 0%, and any old failure overlay is hidden.
            if (!TextUtils.isEmpty(path)) {
                showFailed(false);
                showPhoto(true);
                showProgress(true);
                onUploadProgress(0);
                ImageLoader.loadImage(itemLayout.getContext(), path, ivPhoto);
                curUploadPath = path;
                presenter.uploadPhoto(path, index);
            }
        }


        /**
         * 初始化holder
         */
        private void initHolder() {
            btnAdd = itemLayout.findViewById(R.id.btn_add);
            ivPhoto = itemLayout.findViewById(R.id.iv_photo);
            llProgress = itemLayout.findViewById(R.id.progress_layout);
            tvProgress = itemLayout.findViewById(R.id.progress_tv);
            llFailed = itemLayout.findViewById(R.id.failed_layout);
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while this slot is uploading.
                    if (llProgress.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Slot 0 opens ActionDefaultDialog and every other slot ActionSuccessDialog;
                    // both report back through actionDialogListener.
                    if (index == 0) {
                        ActionDefaultDialog.newInstance(actionDialogListener).showSingleDialog(getSupportFragmentManager());
                    } else {
                        ActionSuccessDialog.newInstance(actionDialogListener).showSingleDialog(getSupportFragmentManager());
                    }

                }
            });
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An add appends, whatever an earlier change that was cancelled left here.
                    changePictureIndex = -1;
                    selectPhoto();
                }
            });
            // Tapping the failure overlay opens ActionFailedDialog, whose retry calls
            // onReuploadPicture.
            llFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionFailedDialog.newInstance(actionDialogListener).showSingleDialog(getSupportFragmentManager());
                }
            });
        }

        /**
         * 展示photo页面
         */
        private void showPhoto(boolean isShow) {
            if (isShow) ivPhoto.setVisibility(View.VISIBLE);
            else ivPhoto.setVisibility(View.GONE);
        }

        /**
         * 展示progress页面
         */
        private void showProgress(boolean isShow) {
            if (isShow) llProgress.setVisibility(View.VISIBLE);
            else llProgress.setVisibility(View.GONE);
        }

        /**
         * 展示failed页面
         */
        private void showFailed(boolean isShow) {
            if (isShow) llFailed.setVisibility(View.VISIBLE);
            else llFailed.setVisibility(View.GONE);
        }

        /**
         * 选取图片
         */
        private void selectPhoto() {
            final String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            final String[] PERMISSIONSAPI33 = {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            };
            String[] permissions;
            // From API 33 (TIRAMISU) images are read with READ_MEDIA_IMAGES; older versions ask
            // for WRITE_EXTERNAL_STORAGE. Both also ask for the camera, which the selector offers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = PERMISSIONSAPI33;
            } else {
                permissions = PERMISSIONS;
            }

            RxPermissions rxPermissions = new RxPermissions(PhotoUploadActivity.this);
            // RxPermissions emits true only when every requested permission is granted. The
            // selector then runs in single mode with a camera entry, and its result returns to
            // onActivityResult under 6426.
            rxPermissions.request(permissions)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                MultiImageSelector multiImageSelector = MultiImageSelector.create()
                                        .showCamera(true)
                                        .single()
                                        .setFileProviderAuthority(StorageUtil.getFileProviderAuthority());
                                multiImageSelector.start(PhotoUploadActivity.this, 6426);
                            } else {
                                // Any refusal only shows a toast; no picker opens.
                                ToastUtils.showShortToast(R.string.audio_room_permission_tip);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }

        /**
         * Empty, because slot contents are reloaded by the activity's refresh through loadImage.
         */
        @Override
        public void refresh() {
        }

    }
}
