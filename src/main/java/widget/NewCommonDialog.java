/*
 * Wraps a plain AlertDialog built at construction; the setters configure it before show. Each
 * button exists only once its text is set, and both report to one shared listener, which can be
 * set or replaced at any time because it is read when a button is pressed.
 */
package widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no dialog with a message; the listener hears which button was pressed.
 */
public class NewCommonDialog {
    private final AlertDialog dialog;
    private CustomDialogBtnListener listener;

    public NewCommonDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setCustomDialogBtnListener(CustomDialogBtnListener listener) {
        this.listener = listener;
    }

    public void setOkStr(String text) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // With no listener the press still closes the dialog, as AlertDialog buttons do.
                if (listener != null) {
                    listener.onOkClicked();
                }
            }
        });
    }

    public void setCancelStr(String text) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });
    }

    /**
     * A cancel by tapping outside calls neither listener method.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void show() {
        dialog.show();
    }

    public interface CustomDialogBtnListener {
        void onOkClicked();

        void onCancelClicked();
    }
}
