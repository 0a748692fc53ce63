/*
 * Tests the photo wall screen. Each test stores an album through MessageApiHelper, opens
 * PhotoUploadActivity with the intent home starts, and drives its grid slots, picker and action
 * dialogs through Robolectric shadows. Pictures are real JPEG files written to the temp directory
 * in one colour, so a reopened wall can be checked by what its slot shows. Picker and crop results
 * are fed back with receiveResult. PhotoUploadModel's singleton list is read as the album's order
 * and is cleared before a wall is reopened, so the reopened wall reloads it. Saving is checked
 * through the user's profile, the current user info and toasts.
 */
package com.solvora.message.ui.homepage.photo.upload;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.JsonObject;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.message.R;
import com.solvora.message.net.MessageApiHelper;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import manage.HabibiModuleManager;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadActivityTest {
    private static final String A = "https://static.app.example/photo/a.jpg";
    private static final String B = "https://static.app.example/photo/b.jpg";
    private static final String C = "https://static.app.example/photo/c.jpg";
    /**
     * Every picture is filled with this colour, so the uploaded image can be recognised in its
     * slot after reopening.
     */
    private static final int COLOUR = 0xFF2E7D32;
    @Rule
    public final StandIns standIns = new StandIns();
    private MainActivity home;

    @Before
    public void setUp() {
        home = AppSession.launchToHome();
        AppSession.signIn(home, "layla@mail.example");
        // Granting these permissions up front keeps permission prompts out of the add and change
        // flows.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    /**
     * The stand-in holds these photos as the user's wall, then the wall is opened from home.
     */
    private PhotoUploadActivity openWall(String... photos) {
        // A one-element array lets the callback set the flag. It starts true when there is nothing
        // to store, so the wait passes at once.
        final boolean[] saved = {photos.length == 0};
        if (photos.length > 0) {
            // The album is sent as a JSON array of the photo URLs. onError rethrows, so a refused
            // store fails the test.
            MessageApiHelper.getInstance().updateAlbum(home, new com.google.gson.Gson().toJson(photos), 0, new RxSubscriber<Void>() {
                @Override
                public void onNext(Void o) {
                    saved[0] = true;
                }

                @Override
                public void onError(AppException e) {
                    throw e;
                }
            });
        }
        Waits.until(() -> saved[0]);
        home.findViewById(com.solvora.habibi.R.id.btn_photo_wall).performClick();
        // Home must start the wall itself, and its intent must mark the wall as the user's own.
        Waits.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(PhotoUploadActivity.ARG_MINE, false));
        // setup runs the activity through create, start and resume, so its grid is built before
        // any slot is read.
        return Robolectric.buildActivity(PhotoUploadActivity.class, intent).setup().get();
    }

    private static View slot(PhotoUploadActivity wall, int position, int id) {
        ViewGroup grid = wall.findViewById(R.id.gl_photo);
        // Each grid child is one slot, and the child view looked up by id tells what the slot
        // shows.
        return ((ViewGroup) grid.getChildAt(position)).findViewById(id);
    }

    private static boolean shows(PhotoUploadActivity wall, int position, int id) {
        return slot(wall, position, id).getVisibility() == View.VISIBLE;
    }

    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A width of 0 writes an empty file with no image data, used for the gif and the
            // empty-crop cases.
            if (width > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(COLOUR);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    /**
     * Taps the empty slot's add button and picks the file in the picker.
     */
    private static void pick(PhotoUploadActivity wall, int position, File file) {
        // The add button must start the image selector for a result. Its answer carries the file
        // path in select_result.
        slot(wall, position, R.id.btn_add).performClick();
        Waits.until(() -> shadowOf(wall).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(wall).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));
    }

    private static void crop(PhotoUploadActivity wall) {
        Intent cropIntent = shadowOf(wall).getNextStartedActivityForResult().intent;
        // The crop activity is built from the wall's own intent, and its result code and intent
        // are handed back to the wall unchanged.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        shadowOf(wall).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void chooseAction(int label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = dialog.getContext().getString(label);
        // Finds the dialog item whose text matches the label and clicks it, and fails if no item
        // has that text.
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (text.equals(dialog.getListView().getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
                Waits.until(() -> true);
                return;
            }
        }
        throw new AssertionError("no action " + text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openingShowsTheStoredAlbumAndAddingUploadsIntoTheNextFreeSlot() throws Exception {
        // Two stored photos fill slots 0 and 1 and leave slot 2 empty. With nothing changed yet,
        // save is disabled.
        PhotoUploadActivity wall = openWall(A, B);
        assertTrue(shows(wall, 0, R.id.iv_photo));
        assertTrue(shows(wall, 1, R.id.iv_photo));
        assertFalse(shows(wall, 2, R.id.iv_photo));
        assertFalse(wall.findViewById(R.id.toolbar_save).isEnabled());

        pick(wall, 2, picture("wall.jpg", 300, 200));
        crop(wall);
        // The upload ends when slot 2 holds an address on the backend's photo files path. The
        // slot's progress view is gone by then and save becomes enabled.
        Waits.until(() -> PhotoUploadModel.getInstance().getPhotoGalleryData().get(2).startsWith(standIns.backend.getUrl() + "/files/photo/7/"));
        assertEquals(3, PhotoUploadModel.getInstance().getPhotoGalleryData().size());
        assertFalse(shows(wall, 2, R.id.progress_layout));
        assertTrue(wall.findViewById(R.id.toolbar_save).isEnabled());

        // Saved and opened again, the wall shows the uploaded picture itself in its slot.
        wall.findViewById(R.id.toolbar_save).performClick();
        Waits.until(wall::isFinishing);
        // The model is cleared and the pending started activities dropped, so the reopened wall
        // loads the saved album and openWall reads a new intent.
        PhotoUploadModel.getInstance().getPhotoGalleryData().clear();
        shadowOf(home).clearNextStartedActivities();
        PhotoUploadActivity reopened = openWall();
        // Passes only once slot 2's image view shows a picture in COLOUR, i.e. the uploaded file
        // itself.
        Waits.until(() -> StandIns.showsPicture((ImageView) slot(reopened, 2, R.id.iv_photo), COLOUR));
    }

    @Test
    public void aGifIsRefused() throws Exception {
        PhotoUploadActivity wall = openWall();
        // The wall must show the gif toast and must not go on to start the crop screen.
        pick(wall, 0, picture("moving.gif", 0, 0));
        assertEquals(wall.getString(R.string.gif_no_support), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult next = shadowOf(wall).getNextStartedActivityForResult();
        assertTrue(next == null || !UCropActivity.class.getName().equals(next.intent.getComponent().getClassName()));
    }

    @Test
    public void anUploadAnsweringNoUrlShowsTheFailedSlotWithReupload() throws Exception {
        PhotoUploadActivity wall = openWall(A);
        pick(wall, 1, picture("wall.jpg", 300, 200));
        Intent cropIntent = shadowOf(wall).getNextStartedActivityForResult().intent;
        // the crop came out empty, and the stand-in refuses an empty file
        File empty = picture("empty.jpg", 0, 0);
        // A crop result naming an empty file makes the upload fail, and slot 1 then shows its
        // failed view without progress.
        shadowOf(wall).receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(empty)));
        Waits.until(() -> shows(wall, 1, R.id.failed_layout));
        assertFalse(shows(wall, 1, R.id.progress_layout));

        slot(wall, 1, R.id.failed_layout).performClick();
        Waits.until(() -> true);
        // The count of STS requests is taken before reupload. Reupload must make exactly one more,
        // and with the same empty file the slot fails again.
        long tokens = standIns.count("GET /v1/sts");
        chooseAction(R.string.photo_action_reupload);
        Waits.until(() -> standIns.count("GET /v1/sts") == tokens + 1 && shows(wall, 1, R.id.failed_layout));
    }

    /**
     * Chooses to change the slot's photo, then cancels the picker.
     */
    private static void cancelChange(PhotoUploadActivity wall, int position) {
        // Tapping a filled slot opens the action dialog. Change starts the picker, and the picker
        // is answered with a cancel and no data.
        slot(wall, position, R.id.iv_photo).performClick();
        Waits.until(() -> true);
        chooseAction(R.string.photo_action_change);
        Waits.until(() -> shadowOf(wall).peekNextStartedActivityForResult() != null);
        shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void anAddAfterACancelledReplaceAppends() throws Exception {
        PhotoUploadActivity wall = openWall(A, B);
        // After the cancelled change of slot 1, an add at slot 2 must append a third photo and
        // leave B at index 1.
        cancelChange(wall, 1);

        pick(wall, 2, picture("wall.jpg", 300, 200));
        crop(wall);
        Waits.until(() -> !shows(wall, 1, R.id.progress_layout) && !shows(wall, 2, R.id.progress_layout));
        assertEquals(3, PhotoUploadModel.getInstance().getPhotoGalleryData().size());
        assertEquals(B, PhotoUploadModel.getInstance().getPhotoGalleryData().get(1));
    }

    @Test
    public void aCancelledChangeOfTheAvatarSlotSavesNoNewAvatar() throws Exception {
        PhotoUploadActivity wall = openWall(A, B);
        // Slot 0 holds the avatar photo. After its change is cancelled and B is deleted, the saved
        // profile must not carry A as a new avatar.
        cancelChange(wall, 0);
        slot(wall, 1, R.id.iv_photo).performClick();
        Waits.until(() -> true);
        chooseAction(R.string.photo_action_delete);
        // button1 is the positive button of the delete confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
        Waits.until(() -> true);

        wall.findViewById(R.id.toolbar_save).performClick();
        Waits.until(wall::isFinishing);
        JsonObject me = standIns.call("GET", "/v1/user/me", HabibiModuleManager.INSTANCE.getUserCenterManager().getToken(), null).getAsJsonObject();
        assertFalse(me.has("avatar") && A.equals(me.get("avatar").getAsString()));
    }

    @Test
    public void deletingMovesTheLaterPhotosUpAndLeavingAsksToSave() throws Exception {
        // Deleting B from A, B, C moves C up to slot 1 and empties slot 2.
        PhotoUploadActivity wall = openWall(A, B, C);
        slot(wall, 1, R.id.iv_photo).performClick();
        Waits.until(() -> true);
        chooseAction(R.string.photo_action_delete);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
        Waits.until(() -> true);

        assertEquals(Arrays.asList(A, C), PhotoUploadModel.getInstance().getPhotoGalleryData());
        assertTrue(shows(wall, 0, R.id.iv_photo));
        assertTrue(shows(wall, 1, R.id.iv_photo));
        assertFalse(shows(wall, 2, R.id.iv_photo));
        // the emptied slot went back before the tip, the grid's last child
        ViewGroup grid = wall.findViewById(R.id.gl_photo);
        // The grid keeps 10 children after the delete, and slot 8 stays empty.
        assertFalse(shows(wall, 8, R.id.iv_photo));
        assertEquals(10, grid.getChildCount());

        // Back with unsaved changes asks to save. The negative button then leaves without saving.
        wall.onBackPressed();
        Waits.until(() -> true);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wall.getString(R.string.picture_wall_save_confirm), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Waits.until(() -> true);
        assertTrue(wall.isFinishing());
    }

    @Test
    public void savingSendsTheAlbumInOrderWithTheNewAvatar() throws Exception {
        PhotoUploadActivity wall = openWall(A, B, C);
        slot(wall, 2, R.id.iv_photo).performClick();
        Waits.until(() -> true);
        chooseAction(R.string.photo_action_set_avatar);
        // Setting slot 2 as avatar moves C to the front, giving C, A, B.
        assertEquals(Arrays.asList(C, A, B), PhotoUploadModel.getInstance().getPhotoGalleryData());

        wall.findViewById(R.id.toolbar_save).performClick();
        Waits.until(wall::isFinishing);
        assertEquals(wall.getString(R.string.picture_wall_save_success), ShadowToast.getTextOfLatestToast());
        // After the save, the current user's avatar becomes C, and a reopened wall loads the album
        // in the saved order.
        Waits.until(() -> C.equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getAvatar()));

        PhotoUploadModel.getInstance().getPhotoGalleryData().clear();
        openWall();
        assertEquals(Arrays.asList(C, A, B), PhotoUploadModel.getInstance().getPhotoGalleryData());
    }

    @Test
    public void aSaveTheServerRefusesSaysSoAndStays() throws Exception {
        PhotoUploadActivity wall = openWall(A, B);
        slot(wall, 1, R.id.iv_photo).performClick();
        Waits.until(() -> true);
        chooseAction(R.string.photo_action_set_avatar);
        // The replaced token makes the server refuse the save. The wall must show the failure
        // toast, stay open and keep save enabled.
        HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken("lapsed");

        wall.findViewById(R.id.toolbar_save).performClick();
        Waits.until(() -> wall.getString(R.string.picture_wall_save_faile).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wall.isFinishing());
        assertTrue(wall.findViewById(R.id.toolbar_save).isEnabled());
    }
}
