package widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A waiting spinner over the screen.
 */
public class LoadDialog extends DialogFragment {
    private static final String TAG = "LoadDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ProgressDialog(getActivity());
    }

    /**
     * Shown once: a dialog that is already added is not shown again.
     */
    public void showSingleDialog(FragmentManager manager) {
        if (!isAdded() && manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG);
        }
    }
}
