/*
 * Builds the action list that a photo wall slot shows. Each subclass returns its actions as string
 * resource ids, onCreateDialog turns them into labels, and a tap passes the tapped id to run,
 * which calls the matching listener method. The subclasses' newInstance sets the listener before
 * the dialog is shown, and while it is null a tap only closes the dialog.
 */
package com.solvora.message.ui.homepage.photo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solvora.message.R;

/**
 * A list of a slot's actions; the one tapped goes to the listener.
 */
abstract class ActionDialog extends DialogFragment {
    /**
     * Each action is its label's string resource id, so one value names the label shown and also
     * picks the listener method in run; the five ids must stay distinct.
     */
    static final int WATCH = R.string.photo_action_watch;
    static final int SET_AVATAR = R.string.photo_action_set_avatar;
    static final int CHANGE = R.string.photo_action_change;
    static final int DELETE = R.string.photo_action_delete;
    static final int REUPLOAD = R.string.photo_action_reupload;

    ActionDialogListener listener;

    /**
     * The actions offered, as their labels.
     */
    abstract int[] actions();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the click callback maps the tapped position back to this same array: labels[i]
        // is the label of actions[i], so tapping position 1 of ActionSuccessDialog runs
        // SET_AVATAR.
        final int[] actions = actions();
        String[] labels = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            labels[i] = getString(actions[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            run(actions[which]);
                        }
                    }
                })
                .create();
    }

    /**
     * Compares resource ids; an id that matches none of the five does nothing.
     */
    private void run(int action) {
        if (action == WATCH) {
            listener.onWatchOrige();
        } else if (action == SET_AVATAR) {
            listener.onSetAvatar();
        } else if (action == CHANGE) {
            listener.onChangePicture();
        } else if (action == DELETE) {
            listener.onDeletePicture();
        } else if (action == REUPLOAD) {
            listener.onReuploadPicture();
        }
    }

    /**
     * Shows the dialog unless one of its kind is already showing.
     */
    public void showSingleDialog(FragmentManager manager) {
        // The tag is the subclass's simple name, so a second ActionFailedDialog is not shown while
        // one is, but a dialog of another subclass still can be.
        String tag = getClass().getSimpleName();
        if (manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }
}
