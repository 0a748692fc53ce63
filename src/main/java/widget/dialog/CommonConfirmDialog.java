/*
 * Confirmation dialog fragment whose message, button labels and flag travel in its arguments, so
 * they survive the fragment being recreated. onCreateDialog builds an AlertDialog from them, and
 * each button passes the flag to the host activity if it implements OnFragmentAlertDialogListener;
 * the flag lets one activity tell its questions apart.
 */
package widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A message with a positive and a negative button. The answer goes to the host activity, which
 * implements OnFragmentAlertDialogListener, with the dialog's flag.
 */
public class CommonConfirmDialog extends DialogFragment {
    private static final String TAG = "CommonConfirmDialog";
    private static final String KEY_MSG = "msg";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_FLAG = "flag";

    /**
     * Use this factory rather than the constructor: onCreateDialog reads the arguments with
     * requireArguments, which throws when none were set.
     */
    public static CommonConfirmDialog newInstance(String msg, String positive, String negative, int flag) {
        CommonConfirmDialog dialog = new CommonConfirmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        args.putString(KEY_POSITIVE, positive);
        args.putString(KEY_NEGATIVE, negative);
        args.putInt(KEY_FLAG, flag);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // Read once into a final local so both click handlers can capture it.
        final int flag = args.getInt(KEY_FLAG);
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(KEY_MSG))
                .setPositiveButton(args.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is looked up at click time, since it can change when the
                        // dialog is recreated; a host that does not implement the interface gets
                        // no answer and the dialog just closes.
                        if (getActivity() instanceof OnFragmentAlertDialogListener) {
                            ((OnFragmentAlertDialogListener) getActivity()).onPositive(flag);
                        }
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof OnFragmentAlertDialogListener) {
                            ((OnFragmentAlertDialogListener) getActivity()).onNegative(flag);
                        }
                    }
                })
                .create();
    }

    /**
     * Shows the dialog unless one is already showing.
     */
    public void showSingleDialog(FragmentManager manager) {
        // The tag is shared by every instance, so a second confirm dialog is skipped even with a
        // different message.
        if (manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG);
        }
    }
}
