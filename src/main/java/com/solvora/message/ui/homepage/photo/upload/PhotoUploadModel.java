package com.solvora.message.ui.homepage.photo.upload;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.message.bean.AlbumBean;
import com.solvora.message.net.MessageApiHelper;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import mvp.listener.OnAsyncListener;

/**
 * The photo wall being shown or edited, shared by the screens and every slot: one list of photo
 * addresses (or local paths while uploading), the avatar first. The list object stays the same, so
 * views built on it see every change.
 */
public class PhotoUploadModel {
    private static final PhotoUploadModel instance = new PhotoUploadModel();

    private final List<String> photos = new ArrayList<>();

    public static PhotoUploadModel getInstance() {
        return instance;
    }

    public List<String> getPhotoGalleryData() {
        return photos;
    }

    /**
     * Replaces the list with the user's photo wall as the server holds it.
     */
    public void loadAlbum(LifecycleProvider provider, String userId, final OnAsyncListener listener) {
        MessageApiHelper.getInstance().loadAlbum(provider, userId, new RxSubscriber<List<AlbumBean>>() {
            @Override
            public void onNext(List<AlbumBean> albums) {
                photos.clear();
                if (albums != null) {
                    for (AlbumBean album : albums) {
                        photos.add(album.getUrl());
                    }
                }
                listener.onSuccess();
            }

            @Override
            public void onError(AppException e) {
                listener.onError(e);
            }
        });
    }

    public void addPhoto(String path) {
        photos.add(path);
    }

    public void updatePhoto(int index, String path) {
        photos.set(index, path);
    }

    public void deletePhoto(int index) {
        photos.remove(index);
    }

    /**
     * Moves the photo to the front, where the avatar is.
     */
    public void moveToFront(int index) {
        photos.add(0, photos.remove(index));
    }
}
