/*
 * Shows a progress dialog on request and hides it again, reusing one dialog per fragment. Closing
 * when nothing shows does nothing, and tearing down the view closes any dialog still up.
 */
package mvp.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows a waiting dialog while it loads.
 */
public class BaseLoadingFragment extends Fragment {
    private ProgressDialog waitingDialog;

    public void onShowWaiting() {
        if (getActivity() == null) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(getActivity());
        }
        waitingDialog.show();
    }

    public void onCloseWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        onCloseWaiting();
        super.onDestroyView();
    }
}
