/*
 * Dialog fragment telling the user a permission was refused, with a button that opens this app's
 * system settings page. The storage flag in its arguments picks the storage message; without
 * arguments the general message shows.
 */
package widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solvora.habibi.R;

/**
 * Explains that a permission was refused and offers the app's settings to allow it.
 */
public class PermissionConfirmDialog extends DialogFragment {
    private static final String TAG = "PermissionConfirmDialog";
    private static final String KEY_STORAGE = "storage";

    /**
     * The flag goes into the arguments so it is still there when the fragment is recreated.
     */
    public static PermissionConfirmDialog newInstance(boolean storage) {
        PermissionConfirmDialog dialog = new PermissionConfirmDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_STORAGE, storage);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean storage = getArguments() != null && getArguments().getBoolean(KEY_STORAGE);
        // The cancel button has no listener; it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(storage ? R.string.permission_storage_refused : R.string.permission_refused)
                .setPositiveButton(R.string.permission_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI of this app's
                        // package name opens its details page in system settings.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireContext().getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Shows the dialog unless one is already showing.
     */
    public void showSingleDialog(FragmentManager manager) {
        // A dialog already under this tag, storage or not, makes the call do nothing.
        if (manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG);
        }
    }
}
