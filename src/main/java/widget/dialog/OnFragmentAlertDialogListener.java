package widget.dialog;

/**
 * Implemented by the activity that shows a CommonConfirmDialog: it hears which button was pressed,
 * with the flag the dialog was made with.
 */
public interface OnFragmentAlertDialogListener {
    void onPositive(int flag);

    void onNegative(int flag);
}
