package widget;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog of the app that shows once at a time and closes without regard to saved state.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Shows the dialog unless it is already shown.
     */
    public void showSingleDialog(FragmentManager manager) {
        String tag = getClass().getName();
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }

    public void closeDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
