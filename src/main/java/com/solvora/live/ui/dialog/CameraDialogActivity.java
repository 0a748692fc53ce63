/*
 * Opens the multi-image selector in single-pick mode with a camera option and waits for its
 * answer. It then passes the first chosen path back to whoever launched it through start(), and
 * finishes in every case. The selector is launched only on a fresh create, so a recreated activity
 * keeps waiting for the pending answer instead of opening a second picker.
 */
package com.solvora.live.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynefen.common.utils.StorageUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Takes a photo or picks one from the device's pictures, and hands its path back in the result's
 * "image_result".
 */
public class CameraDialogActivity extends Activity {
    public static final String KEY_IMAGE_RESULT = "image_result";
    private static final int REQUEST_PICK = 1;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraDialogActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MultiImageSelector.create()
                    .showCamera(true)
                    .single()
                    .setFileProviderAuthority(StorageUtil.getFileProviderAuthority())
                    .start(this, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Intent is checked first because a result can arrive without one, for example after a
        // cancel.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        // Any other outcome, such as a cancel, another request code, or no paths or an empty list,
        // finishes without setResult, so the caller receives RESULT_CANCELED.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_RESULT, paths.get(0)));
        }
        finish();
    }
}
