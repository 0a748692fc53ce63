/*
 * Shows a one-button alert carrying the library-full message. The OK button has no listener, so
 * tapping it only dismisses the dialog.
 */
package com.solvora.live.ui.music.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.solvora.audio.R;

import widget.BaseDialogFragment;

/**
 * Tells the user the music library holds as many songs as it may.
 */
public class LiveUpgradeMusicLibraryDialog extends BaseDialogFragment {

    /**
     * No arguments are set, so every instance shows the same fixed message.
     */
    public static LiveUpgradeMusicLibraryDialog newInstance() {
        return new LiveUpgradeMusicLibraryDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.music_library_full)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
