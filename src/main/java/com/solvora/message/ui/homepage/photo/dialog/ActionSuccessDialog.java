package com.solvora.message.ui.homepage.photo.dialog;

/**
 * The actions of an uploaded photo: view it large, make it the avatar, replace or delete it.
 */
public class ActionSuccessDialog extends ActionDialog {

    public static ActionSuccessDialog newInstance(ActionDialogListener listener) {
        ActionSuccessDialog dialog = new ActionSuccessDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    int[] actions() {
        return new int[]{WATCH, SET_AVATAR, CHANGE, DELETE};
    }
}
