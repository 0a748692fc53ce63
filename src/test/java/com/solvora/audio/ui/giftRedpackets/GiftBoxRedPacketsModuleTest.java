/*
 * Drives a room through a gift box's whole life, checked against the room's views. A box gift
 * posted to the backend shows the room's box entry and adds a gift-box chat line. The entry's
 * countdown then opens GiftRedPacketsDialog, other users snatch through the backend, and a click
 * brings up GiftGrabRedPacketDialog with the snatcher list. A second test queues two boxes,
 * removes the first through the module, and counts how often the second is fetched. Each test
 * stores the tourist flag as false before entering, and the controller field it sets is what
 * leave() destroys afterwards.
 */
package com.solvora.audio.ui.giftRedpackets;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.giftRedpackets.dialog.GiftGrabRedPacketDialog;
import com.solvora.audio.ui.giftRedpackets.dialog.GiftRedPacketsDialog;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.gobelieve.view.viewholder.ChatGiftboxViewHolder;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.newim.widget.IMAudioChatLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import manage.HabibiModuleManager;
import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * A gift box given in the room: queued at the room's box entry, opened when its countdown ends,
 * and snatched.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxRedPacketsModuleTest {
    /**
     * Used both as the room id and, in the box-gift posts, as the user_id query parameter.
     */
    private static final String ROOM = "100001";
    @Rule
    public final StandIns standIns = new StandIns();
    /**
     * Assigned by each test when it enters the room, and read by leave() after the test.
     */
    private ActivityController<RoomActivity> controller;

    @After
    public void leave() {
        // Skips teardown when the activity has already been destroyed.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 pixels so its rows are bound, then
     * returns the row view at the adapter position. A position whose row is not bound after this
     * layout gives a null holder, and reading itemView then throws.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks the dialog up by using the class's full name as the fragment tag, so it only finds
     * dialogs shown under that tag. It polls until one is present, then casts it.
     */
    private <T extends DialogFragment> T dialog(RoomActivity room, Class<T> type) {
        Waits.until(() -> room.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return type.cast(room.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Test
    public void boxCountsDownOpensAndTheSnatchShowsTheBestSnatcher() throws Exception {
        com.solvora.habibi.ui.MainActivity home = AppSession.launchToHome();
        // The flag is stored before entering, so the room is entered with it already off.
        CacheUtils.save("is_tourist_key", false);
        controller = AppSession.enterRoom(home, ROOM);
        RoomActivity room = controller.get();
        View entry = room.findViewById(R.id.room_giftbox_entry);
        // Before any box is posted, the entry is hidden.
        assertEquals(View.GONE, entry.getVisibility());

        JsonObject giver = standIns.signIn("device-giver");
        // A separate signed-in device gives box-1, with gift_id and user_id passed as query
        // parameters and an empty JSON body.
        standIns.call("POST", "/v1/rooms/" + ROOM + "/box_gifts/box-1?gift_id=8&user_id=" + ROOM,
                giver.get("token").getAsString(), new JsonObject());
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        // Waits for both effects of the gift together: the entry shown and a gift-box message in
        // the chat's list.
        Waits.until(() -> entry.getVisibility() == View.VISIBLE
                && chat.getMessages().stream().anyMatch(m -> m.getChatMsgType() == MsgType.MSG_TYPE_GIFT_BOX_MSG));
        // The countdown is shown as mm:ss and is read while 1 to 3 seconds remain, for example
        // "00:02".
        assertTrue(((TextView) room.findViewById(R.id.tv_giftbox_time)).getText().toString().matches("00:0[1-3]"));
        RecyclerView list = (RecyclerView) chat.getChildAt(0);
        // Laying the list out once binds its rows before the holder is checked below.
        item(list, 0);
        int boxLine = 0;
        // Other messages can come before the box's line, so its index is found by scanning the
        // chat's messages.
        while (chat.getMessages().get(boxLine).getChatMsgType() != MsgType.MSG_TYPE_GIFT_BOX_MSG) {
            boxLine++;
        }
        assertTrue(list.findViewHolderForAdapterPosition(boxLine) instanceof ChatGiftboxViewHolder);

        // The countdown's end opens the box's dialog, which counts down what is left; two others
        // snatch first.
        GiftRedPacketsDialog open = dialog(room, GiftRedPacketsDialog.class);
        // The second open view becoming visible is the point at which the snatches are sent.
        Waits.until(() -> open.getView().findViewById(R.id.tv_open_2).getVisibility() == View.VISIBLE);
        // Two other devices snatch box-1 before this user clicks, which makes this user the third
        // snatcher.
        for (String device : new String[]{"device-a", "device-b"}) {
            standIns.call("POST", "/v1/rooms/" + ROOM + "/box_gifts/box-1/snatch",
                    standIns.signIn(device).get("token").getAsString(), new JsonObject());
        }
        open.getView().findViewById(R.id.rl_open).performClick();

        GiftGrabRedPacketDialog result = dialog(room, GiftGrabRedPacketDialog.class);
        // Three snatchers take every part, so none are left.
        assertEquals("0 parts left", ((TextView) result.getView().findViewById(R.id.tv_info)).getText().toString());
        RecyclerView snatchers = result.getView().findViewById(R.id.rv_list);
        assertEquals(3, snatchers.getAdapter().getItemCount());
        // best and most track the row with the largest diamond count. The strict comparison keeps
        // the earlier row on a tie, and best stays -1 if every count is 0.
        int best = -1;
        int most = 0;
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        for (int i = 0; i < 3; i++) {
            View row = item(snatchers, i);
            int diamonds = Integer.parseInt(((TextView) row.findViewById(R.id.tv_diamond_count)).getText().toString());
            if (diamonds > most) {
                most = diamonds;
                best = i;
            }
            boolean mine = me.equals(((TextView) row.findViewById(R.id.tv_username)).getText().toString());
            // The angle icon shows only on the row whose username equals this user's nickname.
            assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_angle).getVisibility());
        }
        // A second pass runs once best is known, and only that row shows the best badge.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == best ? View.VISIBLE : View.GONE, item(snatchers, i).findViewById(R.id.tv_best).getVisibility());
        }
        // The box left the queue, and with it the entry.
        Waits.until(() -> entry.getVisibility() == View.GONE);

        // With another box at the queue's head, the grabbed box's chat line leaves that box there.
        result.dismiss();
        // A second box is pushed as custom message 10490001 with a zero countdown, which puts
        // box-2 in the queue and shows the entry again.
        JsonObject next = new JsonObject();
        next.addProperty("key", "box-2");
        next.addProperty("countdown", 0);
        standIns.backend.pushCustomMessage(ROOM, "10490001", next);
        Waits.until(() -> entry.getVisibility() == View.VISIBLE);
        // Tapping box-1's chat line opens a new grab dialog rather than the dismissed one, and the
        // entry stays visible because box-2 is still queued.
        item(list, boxLine).performClick();
        assertNotSame(result, dialog(room, GiftGrabRedPacketDialog.class));
        assertEquals(View.VISIBLE, entry.getVisibility());
    }

    @Test
    public void aBoxLeavingTheQueueEndsItsCountdown() throws Exception {
        com.solvora.habibi.ui.MainActivity home = AppSession.launchToHome();
        CacheUtils.save("is_tourist_key", false);
        controller = AppSession.enterRoom(home, ROOM);
        RoomActivity room = controller.get();
        // Each box comes from its own signed-in giver, so the queue count reaches 2.
        for (String box : new String[]{"box-1", "box-2"}) {
            standIns.call("POST", "/v1/rooms/" + ROOM + "/box_gifts/" + box + "?gift_id=8&user_id=" + ROOM,
                    standIns.signIn("giver-" + box).get("token").getAsString(), new JsonObject());
        }
        TextView count = room.findViewById(R.id.tv_giftbox_count);
        Waits.until(() -> "2".equals(count.getText().toString()));
        // box-1 is snatched out of the queue; only box-2's own countdown fetches box-2.
        RoomHelper.getInstance().getGiftRedPacketsModule().removeTopAndRefresh("box-1");
        GiftRedPacketsDialog open = dialog(room, GiftRedPacketsDialog.class);
        Waits.until(() -> open.getView().findViewById(R.id.tv_open_2).getVisibility() == View.VISIBLE);
        // Exactly one GET for box-2 shows that removing box-1 did not add a fetch on top of
        // box-2's countdown.
        assertEquals(1, standIns.count("GET /v1/rooms/" + ROOM + "/box_gifts/box-2"));
    }
}
