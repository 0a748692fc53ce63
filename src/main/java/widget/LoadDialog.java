package widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A spinner shown while a request runs.
 */
public class LoadDialog extends DialogFragment {
    private static final String TAG = "LoadDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }

    /**
     * Shows this dialog at once unless it is already showing, so that it can be dismissed right
     * after.
     */
    public void showSingleNewDialog(FragmentManager manager) {
        if (!isAdded() && manager.findFragmentByTag(TAG) == null) {
            showNow(manager, TAG);
        }
    }

    public void showSingleDialog(FragmentManager manager) {
        showSingleNewDialog(manager);
    }
}
