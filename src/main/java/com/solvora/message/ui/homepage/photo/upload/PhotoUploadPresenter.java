/*
 * Lets the photo wall screen edit and save the shared list held by PhotoUploadModel. deletePhoto
 * and setAvatar change that list in place, and savePhotos sends its addresses to the server. The
 * view hears the waiting state and the save's result, and onDestroy drops the view so a reply that
 * arrives later is ignored.
 */
package com.solvora.message.ui.homepage.photo.upload;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.solvora.message.net.MessageApiHelper;

import java.util.ArrayList;
import java.util.List;

import manage.HabibiModuleManager;

/**
 * Edits the shared photo wall list and saves it. Only uploaded photos (addresses) are saved; a
 * photo still uploading or whose upload failed is a local path and is left out.
 */
public class PhotoUploadPresenter implements PhotoUploadContract.Presenter {
    private PhotoUploadContract.View view;

    public PhotoUploadPresenter(PhotoUploadContract.View view) {
        this.view = view;
    }

    @Override
    public List<String> getPhotoDatas() {
        return PhotoUploadModel.getInstance().getPhotoGalleryData();
    }

    @Override
    public void savePhotos(final boolean changeAvatar) {
        // Built fresh so the shared list stays untouched while the saved subset is picked out.
        List<String> albums = new ArrayList<>();
        for (String photo : getPhotoDatas()) {
            // An entry beginning with http is kept, and a local path or null is dropped. A list of
            // one address and one path therefore saves a one-element JSON array.
            if (photo != null && photo.startsWith("http")) {
                albums.add(photo);
            }
        }
        view.onShowWaiting();
        // changeAvatar goes to the server as 1 or 0.
        MessageApiHelper.getInstance().updateAlbum(view.getLifecycleProvider(), new Gson().toJson(albums), changeAvatar ? 1 : 0,
                new RxSubscriber<Void>() {
                    @Override
                    public void onNext(Void o) {
                        // The view is null after onDestroy, and the reply is then dropped.
                        if (view == null) {
                            return;
                        }
                        view.onCloseWaiting();
                        // After an avatar change, the user's info and rights are reloaded before
                        // the view hears of the success.
                        if (changeAvatar) {
                            HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserInfoAndAuthority();
                        }
                        view.onSaveSuccess();
                    }

                    @Override
                    public void onError(AppException e) {
                        if (view == null) {
                            return;
                        }
                        view.onCloseWaiting();
                        view.onSaveFailed(e);
                    }
                });
    }

    @Override
    public void deletePhoto(int index) {
        PhotoUploadModel.getInstance().deletePhoto(index);
    }

    @Override
    public void setAvatar(int index) {
        // The avatar is the list's first entry. Moving index 2 to the front turns [a, b, c] into
        // [c, a, b], and an index outside the list throws.
        PhotoUploadModel.getInstance().moveToFront(index);
        view.refresh();
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
