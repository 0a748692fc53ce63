package com.solvora.message.ui.homepage.photo.dialog;

/**
 * What a photo wall slot's action dialogs ask of the screen.
 */
public interface ActionDialogListener {
    /**
     * Show the photo large.
     */
    void onWatchOrige();

    void onSetAvatar();

    void onChangePicture();

    void onDeletePicture();

    void onReuploadPicture();
}
