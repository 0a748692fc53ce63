/*
 * Uploads one cell's photo while keeping PhotoUploadModel's gallery list in step. The local path
 * is written to the model before the upload starts, and on success it is replaced by the returned
 * URL. Progress and the result go to the cell view, and every callback returns early once
 * onDestroy has cleared the view.
 */
package com.solvora.message.ui.homepage.photo.upload;

import android.text.TextUtils;

import com.solvora.newim.callback.IMUploadImageCallback;
import com.solvora.newim.utils.IMImageUtil;

import java.util.List;

import util.Logs;

public class PhotoUploadGridPresenter implements PhotoUploadGridContract.Presenter{

    private PhotoUploadGridContract.View view;

    public PhotoUploadGridPresenter(PhotoUploadGridContract.View view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public String getPhotoUrl(int i) {
        List<String> photoDatas = PhotoUploadModel.getInstance().getPhotoGalleryData();
        // Indexes past the end return null, which the cell shows as empty.
        if (i <= photoDatas.size() - 1){
            return photoDatas.get(i);
        }
        return null;
    }

    @Override
    public void uploadPhoto(String path, int index) {
        // -1 appends a new photo; any other index overwrites that slot.
        if (index == -1){
            PhotoUploadModel.getInstance().addPhoto(path);
        } else {
            PhotoUploadModel.getInstance().updatePhoto(index,path);
        }
        IMImageUtil.upLoadImage(view.getContext(), path, 7, new IMUploadImageCallback() {
            private int currentProcess = 0;

            @Override
            public void onProgressChanged(int total, int progress) {
                if (view == null) return;
                if (currentProcess < 90) {
                    currentProcess += 10;
                } else if (currentProcess < 99) {
                    currentProcess++;
                }
                Logs.i("PictureWall","进度" + progress);
                // The view receives the progress value passed by the upload callback.
                view.onUploadProgress(progress);
            }
            @Override
            public void onEnd(String url) {
                if (view == null) return;
                Logs.i("PictureWall","完成" + url);
                // An empty URL counts as failure; the model keeps the local path, so a retry can
                // reuse it.
                if (TextUtils.isEmpty(url)) {
                    //上传失败
                    view.onUploadFailed();
                } else {
                    view.onUploadSuccess();
                    // Uses the view's index when the upload ends, not the index passed in, so the
                    // URL lands in the slot the cell holds now, for example after an earlier
                    // delete moved it down one.
                    PhotoUploadModel.getInstance().updatePhoto(view.getIndex(), url);
                }
            }
        });
    }
}
