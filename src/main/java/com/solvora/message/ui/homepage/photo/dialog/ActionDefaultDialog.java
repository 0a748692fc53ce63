package com.solvora.message.ui.homepage.photo.dialog;

/**
 * The avatar slot's actions: view it large or replace it.
 */
public class ActionDefaultDialog extends ActionDialog {

    public static ActionDefaultDialog newInstance(ActionDialogListener listener) {
        ActionDefaultDialog dialog = new ActionDefaultDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    int[] actions() {
        return new int[]{WATCH, CHANGE};
    }
}
