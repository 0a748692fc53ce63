/*
 * Drives the chat image viewer under Robolectric along two paths. In the first, a picture served
 * by the backend rule loads, and the first save click raises a permission dialog. Once
 * READ_MEDIA_IMAGES is granted, a second click toasts, hides the save bar and records a PNG insert
 * into MediaStore. In the second, a path with no file fails to load, keeps the save bar hidden,
 * and after a reload fails again. Loading is asynchronous, so each step polls the view tree with
 * Waits.until.
 */
package com.solvora.newim.widget;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.moduleim.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import widget.dialog.PermissionConfirmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's image viewer: a picture from the net can be saved to the album, once storage is
 * allowed; one that does not load offers to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class IMImageBrowseActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Passes the path as the only extra. setup() runs create, start and resume before returning,
     * so the views can be looked up at once.
     */
    private IMImageBrowseActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMImageBrowseActivity.class)
                .putExtra(IMImageBrowseActivity.EXTRA_DATA_PATH, path);
        return Robolectric.buildActivity(IMImageBrowseActivity.class, intent).setup().get();
    }

    @Test
    public void pictureFromTheNetIsSavedToTheAlbumOnceStorageIsAllowed() {
        // The URL points at the backend rule's server, so the picture arrives over HTTP rather
        // than from disk.
        IMImageBrowseActivity viewer = open(standIns.backend.getUrl() + "/gift/photo.png");
        // The save bar only becomes visible after a successful load, so this wait also proves the
        // picture arrived.
        Waits.until(() -> viewer.findViewById(R.id.rl_save).getVisibility() == View.VISIBLE);

        // Storage is not granted yet, so this click brings up the PermissionConfirmDialog instead
        // of saving.
        viewer.findViewById(R.id.btn_save).performClick();
        Waits.until(() -> viewer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PermissionConfirmDialog));

        // Permission is granted on the shadow application, and the same button is clicked again.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        viewer.findViewById(R.id.btn_save).performClick();
        assertEquals(viewer.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_save).getVisibility());
        // ShadowContentResolver records inserts, so the save shows up as a row for the external
        // images URI whose display name ends in ".png".
        assertTrue(shadowOf(viewer.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        && insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png")));
    }

    @Test
    public void pictureThatDoesNotLoadOffersToReload() {
        // Nothing exists at this path, so the load fails.
        IMImageBrowseActivity viewer = open("/no/such/picture.png");
        Waits.until(() -> viewer.findViewById(R.id.image_fail).getVisibility() == View.VISIBLE);
        // A failed picture leaves nothing to save, so the save bar stays gone.
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_save).getVisibility());

        viewer.findViewById(R.id.btn_reload).performClick();
        // The loading background shows synchronously within the click, and the load then fails
        // again.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.rl_loading_bg).getVisibility());
        Waits.until(() -> viewer.findViewById(R.id.image_fail).getVisibility() == View.VISIBLE);
    }
}
