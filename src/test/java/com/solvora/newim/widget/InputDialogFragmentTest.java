/*
 * Tests the room's input dialog, which both tests find by its fragment tag "InputDialogFragment"
 * after entering room 100001. A picture button is offered only while the cached "room_send_image"
 * flag is true. A picked JPEG then reaches the chat as an IMImageMessage backed by an uploaded
 * URL, followed by exactly one image report POST. Typed text containing dirty words is masked
 * before it appears in the chat. Each test ends by running the room's controller through pause,
 * stop and destroy.
 */
package com.solvora.newim.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMImageMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputDialogFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Opens the input dialog and scans its second child row for a Button labelled im_send_image.
     * If found, it returns that button and leaves the dialog open. If not, it dismisses the dialog
     * and returns null, so the next call opens a fresh dialog that reads the flag again.
     */
    private static Button pictureButton(RoomActivity room) {
        room.findViewById(R.id.tv_room_input).performClick();
        Waits.until(() -> true);
        DialogFragment input = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        // Relies on the layout placing the row at child index 1 of the dialog root; moving the row
        // breaks this lookup.
        ViewGroup row = (ViewGroup) ((ViewGroup) input.getView()).getChildAt(1);
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof Button && room.getString(R.string.im_send_image).equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        input.dismiss();
        Waits.until(() -> true);
        return null;
    }

    @Test
    public void aPickedPictureIsUploadedSentToTheRoomAndReported() throws Exception {
        MainActivity home = AppSession.launchToHome();
        AppSession.signIn(home, "layla@mail.example");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<RoomActivity> controller = AppSession.enterRoom(home, "100001");
        RoomActivity room = controller.get();
        // With the flag false, pictureButton returns null and has already dismissed its dialog.
        // The flag is then set true for the rest of the test.
        CacheUtils.save("room_send_image", false);
        assertNull(pictureButton(room));
        CacheUtils.save("room_send_image", true);

        // This second call opens a new dialog, which now carries the button.
        pictureButton(room).performClick();
        // The picker is launched for a result, so the test waits until the shadow activity has
        // queued it.
        Waits.until(() -> shadowOf(room).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        // A real 64 by 48 JPEG is written so the upload has a decodable file. The width of 64 is
        // checked on the message further down.
        File file = new File(System.getProperty("java.io.tmpdir"), "chat.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer is delivered as a "select_result" list holding this one path.
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));

        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        Waits.until(() -> {
            for (IMBaseMessage line : chat.getMessages()) {
                if (line instanceof IMImageMessage) {
                    return true;
                }
            }
            return false;
        });
        // Keeps the last image message in the list. The wait above guarantees there is at least
        // one.
        IMImageMessage picture = null;
        for (IMBaseMessage line : chat.getMessages()) {
            if (line instanceof IMImageMessage) {
                picture = (IMImageMessage) line;
            }
        }
        assertEquals(64, picture.getWidth());
        assertEquals(home.getString(com.solvora.habibi.R.string.im_picture), picture.getText());
        // The URL must lie under the backend's "/files/photo/1/" path, proving the message points
        // at the uploaded copy rather than the local file.
        assertEquals(true, picture.getUrl().startsWith(standIns.backend.getUrl() + "/files/photo/1/"));
        // Exactly one report POST is expected for the single sent picture.
        Waits.until(() -> standIns.count("POST /v1/rooms/100001/im/image_report") == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void sentTextHasItsDirtyWordsHidden() {
        // No signIn call precedes this entry. Instead, the cached "is_tourist_key" flag is set
        // false right after.
        ActivityController<RoomActivity> controller = AppSession.enterRoom(AppSession.launchToHome(), "100001");
        RoomActivity room = controller.get();
        CacheUtils.save("is_tourist_key", false);
        room.findViewById(R.id.tv_room_input).performClick();
        // Waits until the dialog exists, has its view and holds a non-empty dirtyWords list, so
        // the send happens only after the word list has loaded.
        Waits.until(() -> input(room) != null && input(room).getView() != null && !input(room).dirtyWords.isEmpty());

        ViewGroup row = (ViewGroup) ((ViewGroup) input(room).getView()).getChildAt(1);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                ((EditText) row.getChildAt(i)).setText("You BadWord, badword!");
            }
        }
        // Takes the row's last child as the send control.
        row.getChildAt(row.getChildCount() - 1).performClick();

        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        Waits.until(() -> {
            for (IMBaseMessage line : chat.getMessages()) {
                // Worked example: "BadWord" and "badword" are seven letters each, and each becomes
                // seven asterisks regardless of case. The spaces, comma and exclamation mark stay
                // as typed.
                if ("You *******, *******!".equals(line.getText())) {
                    return true;
                }
            }
            return false;
        });
        controller.pause().stop().destroy();
    }

    /**
     * Returns null until the dialog has been shown and added under this tag.
     */
    private static InputDialogFragment input(RoomActivity room) {
        return (InputDialogFragment) room.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
    }
}
