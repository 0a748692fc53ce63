package com.solvora.newim.widget;

import android.view.ViewGroup;
import android.widget.EditText;

import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.newim.model.IMBaseMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import util.CacheUtils;

/**
 * The room's chat input.
 */
@RunWith(RobolectricTestRunner.class)
public class InputDialogFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void sentTextHasItsDirtyWordsHidden() {
        ActivityController<RoomActivity> controller = AppSession.enterRoom(AppSession.launchToHome(), "100001");
        RoomActivity room = controller.get();
        CacheUtils.save("is_tourist_key", false);
        room.findViewById(R.id.tv_room_input).performClick();
        Waits.until(() -> input(room) != null && input(room).getView() != null && !input(room).dirtyWords.isEmpty());

        ViewGroup inputRow = (ViewGroup) ((ViewGroup) input(room).getView()).getChildAt(1);
        ((EditText) inputRow.getChildAt(0)).setText("You BadWord, badword!");
        inputRow.getChildAt(1).performClick();

        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        Waits.until(() -> {
            for (IMBaseMessage line : chat.getMessages()) {
                if ("You *******, *******!".equals(line.getText())) {
                    return true;
                }
            }
            return false;
        });
        controller.pause().stop().destroy();
    }

    private static InputDialogFragment input(RoomActivity room) {
        return (InputDialogFragment) room.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
    }
}
