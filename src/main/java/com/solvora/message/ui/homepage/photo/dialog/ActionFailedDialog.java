package com.solvora.message.ui.homepage.photo.dialog;

/**
 * The actions of a photo whose upload failed: upload it again or delete it.
 */
public class ActionFailedDialog extends ActionDialog {

    public static ActionFailedDialog newInstance(ActionDialogListener listener) {
        ActionFailedDialog dialog = new ActionFailedDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    int[] actions() {
        return new int[]{REUPLOAD, DELETE};
    }
}
