/*
 * Drives the room's coin red packets under Robolectric, from sending to grabbing to refunds. Each
 * test signs in, enters room 100001, and reads the chat layout's message list and its RecyclerView
 * rows. The helpers all work on the room and chat set up in enterSignedIn. line waits for a
 * matching message, row lays the list out before asking it for a holder, and dialog waits for a
 * fragment tagged with its class name. Detail screens are never launched by the room in these
 * tests: they are built from the intent the room recorded.
 */
package com.solvora.audio.ui.room.redpackets;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvora.audio.R;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.giftRedpackets.activity.GiftRedPacketDeatilActivity;
import com.solvora.audio.ui.room.redpackets.activity.RedPacketDeatilActivity;
import com.solvora.audio.ui.room.redpackets.bean.OpenRedPacketsResult;
import com.solvora.audio.ui.room.redpackets.dialog.GrabRedPacketDialog;
import com.solvora.audio.ui.room.redpackets.dialog.RedPacketsDialog;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.gobelieve.view.viewholder.ChatRedPacketsViewHolder;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMRedPacketsMessage;
import com.solvora.newim.model.RedPacketConstants;
import com.solvora.newim.widget.IMAudioChatLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

import manage.HabibiModuleManager;
import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coin red packets in the room: sent with the room's button, grabbed from the chat, their detail
 * screen, the grabbed-out and best-luck rows, and the refund.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsModuleTest {
    /**
     * Room id shared by the room entry, the direct API calls and the pushed messages; all of them
     * must use the same id for the messages to reach this chat.
     */
    private static final String ROOM = "100001";
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private IMAudioChatLayout chat;

    @Before
    public void enterSignedIn() {
        com.solvora.habibi.ui.MainActivity home = AppSession.launchToHome();
        // Stored before enterRoom, so the value is already cached when the room starts.
        CacheUtils.save("is_tourist_key", false);
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        chat = room.findViewById(R.id.room_chat_layout);
    }

    @After
    public void leave() {
        // Skips teardown when the room is already destroyed, so the controller is not asked to
        // destroy it a second time.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Measures and lays the list out at exactly 1080 by 4000 px, so the RecyclerView binds holders
     * for the positions that fit. Without this pass findViewHolderForAdapterPosition gives null,
     * and a position beyond the laid-out area still does, making .itemView throw.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for any chat message the predicate accepts and then returns the first such message;
     * the predicate runs again on the second pass over the list.
     */
    private IMBaseMessage line(Predicate<IMBaseMessage> which) {
        Waits.until(() -> chat.getMessages().stream().anyMatch(which));
        return chat.getMessages().stream().filter(which).findFirst().get();
    }

    /**
     * Calls item only to force a layout of the chat's first child list. It then looks the holder
     * up by the message's index in chat.getMessages(), which assumes adapter positions follow that
     * list's order; the result is null if the row is not laid out.
     */
    private RecyclerView.ViewHolder row(IMBaseMessage message) {
        RecyclerView list = (RecyclerView) chat.getChildAt(0);
        item(list, 0);
        return list.findViewHolderForAdapterPosition(chat.getMessages().indexOf(message));
    }

    /**
     * Finds dialogs only if they were shown with the class's full name as their tag; it waits
     * until one is present and then casts it.
     */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        Waits.until(() -> room.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return type.cast(room.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Test
    public void sentPacketShowsItsRowAndAGrabOpensItsDetail() {
        room.findViewById(R.id.tv_room_red_packets).performClick();
        RedPacketsDialog send = dialog(RedPacketsDialog.class);
        RecyclerView coins = send.getView().findViewById(R.id.rv_red_packet_coins);
        // The send dialog fills its three coin choices later, so clicking before the adapter has
        // them would find no holder.
        Waits.until(() -> coins.getAdapter() != null && coins.getAdapter().getItemCount() == 3);
        // The second packet's price is chosen from the list, then the first one's from the row.
        item(coins, 1).performClick();
        assertEquals("500 coins for 50 diamonds", text(send.getView(), R.id.tv_red_packet_price));
        item(send.getView().findViewById(R.id.rv_red_packet_prices), 0).performClick();
        assertEquals("100 coins for 10 diamonds", text(send.getView(), R.id.tv_red_packet_price));
        RecyclerView numbers = send.getView().findViewById(R.id.rv_red_packet_numbers);
        // Position 1 of the numbers list reads "3"; clicking it must select position 1 of the
        // parts list, which is checked just below.
        assertEquals("3", text(item(numbers, 1), R.id.tv_coins));
        item(numbers, 1).performClick();
        View threeParts = item(send.getView().findViewById(R.id.rv_red_packet_parts), 1);
        assertTrue(threeParts.findViewById(R.id.tv_selection).isSelected());
        send.getView().findViewById(R.id.tv_red_packet_send).performClick();

        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        IMRedPacketsMessage packet = (IMRedPacketsMessage) line(m -> m.getChatMsgType() == MsgType.MSG_TYPE_RED_PACKETS_MSG);
        assertEquals(me, packet.getNickname());
        assertTrue(row(packet) instanceof ChatRedPacketsViewHolder);
        // Waits for the send dialog to close before the packet's row is clicked.
        Waits.until(() -> !send.isAdded());

        row(packet).itemView.performClick();
        GrabRedPacketDialog grab = dialog(GrabRedPacketDialog.class);
        // The open button is shown only once the grab dialog has loaded the packet's state.
        Waits.until(() -> grab.getView().findViewById(R.id.tv_red_packet_open).getVisibility() == View.VISIBLE);
        grab.getView().findViewById(R.id.tv_red_packet_open).performClick();
        // The grab takes a part, tells the sender, and the line now leads to the detail screen.
        line(m -> (me + " " + room.getString(R.string.has_grap_your_redpackets)).equals(m.getText()));
        // Status becomes 1 after the user's own grab; the next test sees 4 once every part is
        // taken.
        Waits.until(() -> packet.getStatus() == 1);
        // Robolectric records the started activity without running it, so the detail screen is
        // built from this intent below.
        Intent detail = shadowOf(room).getNextStartedActivity();
        assertEquals(RedPacketDeatilActivity.class.getName(), detail.getComponent().getClassName());

        RedPacketDeatilActivity screen = Robolectric.buildActivity(RedPacketDeatilActivity.class, detail).setup().get();
        RecyclerView grabbers = screen.findViewById(R.id.rv_red_packget_list);
        Waits.until(() -> grabbers.getAdapter().getItemCount() == 1);
        // The amount grabbed is not fixed by the test, so it is read from the row and reused in
        // the summary text and the coin balance.
        String got = text(item(grabbers, 0), R.id.tv_diamond_count);
        assertEquals(me, text(item(grabbers, 0), R.id.tv_username));
        assertEquals("Grabbed 1/3 parts, " + got + "/100 coins", text(screen.getWindow().getDecorView(), R.id.tv_detail_count));
        // With 1 of 3 parts grabbed, the best-luck field still shows "?".
        assertEquals("?", text(screen.getWindow().getDecorView(), R.id.tv_lucky_diamond));
        assertEquals(me, text(screen.getWindow().getDecorView(), R.id.tv_from_username));
        // The grabbed coins are the user's cached coins now, which were none.
        assertEquals(got, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserCoin());
        // The gift twin of the screen lists the same grabbers.
        Intent twin = new Intent(screen, GiftRedPacketDeatilActivity.class).putExtras(detail);
        // The gift screen gets the same extras through putExtras(detail), so both screens load the
        // same packet.
        GiftRedPacketDeatilActivity giftScreen = Robolectric.buildActivity(GiftRedPacketDeatilActivity.class, twin).setup().get();
        RecyclerView twinList = giftScreen.findViewById(R.id.rv_red_packget_list);
        Waits.until(() -> twinList.getAdapter().getItemCount() == 1);
        assertEquals(me, text(giftScreen.getWindow().getDecorView(), R.id.tv_from_username));

        // Its send button closes it and opens the send dialog in the room.
        screen.findViewById(R.id.tv_send).performClick();
        assertTrue(screen.isFinishing());
        // Runs pending fragment transactions so the send dialog shown by the closing screen is
        // attached before the lookup.
        room.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(dialog(RedPacketsDialog.class));
    }

    @Test
    public void lastGrabBringsGrabbedOutAndBestLuckRowsAndNothingIsLeft() throws Exception {
        // Sends 100 coins in 2 parts straight through HabibiRoomApiHelper, with a null first
        // argument, and waits on its callback through Waits.result.
        Waits.<Void>result(s -> HabibiRoomApiHelper.getInstance().sendRedPackets(null, ROOM, "100", "2", s));
        IMRedPacketsMessage packet = (IMRedPacketsMessage) line(m -> m instanceof IMRedPacketsMessage);
        // Two other signed-in devices open one part each through the server, so both parts go to
        // others and the user grabs none.
        for (String device : new String[]{"device-a", "device-b"}) {
            standIns.call("POST", "/v1/rooms/" + ROOM + "/red_packets/" + packet.getRpId() + "/open",
                    standIns.signIn(device).get("token").getAsString(), new JsonObject());
        }
        IMBaseMessage over = line(m -> m.getChatMsgType() == MsgType.MSG_TYPE_RED_PACKETS_GRAB_OVER_MSG);
        IMBaseMessage lucky = line(m -> m.getChatMsgType() == MsgType.MSG_TYPE_RED_PACKETS_GRAB_LUCKY_MSG);
        // The best-luck winner is one of those two devices, whose nicknames begin with "Guest ".
        assertTrue(lucky.getNickname().startsWith("Guest "));

        // The packet's own row: all is taken, so there is nothing to open.
        row(packet).itemView.performClick();
        GrabRedPacketDialog grab = dialog(GrabRedPacketDialog.class);
        Waits.until(() -> room.getString(R.string.red_packet_state_over).equals(text(grab.getView(), R.id.tv_red_packet_state)));
        assertEquals(View.GONE, grab.getView().findViewById(R.id.tv_red_packet_open).getVisibility());
        assertEquals(4, packet.getStatus());
        grab.dismiss();
        // A further open must fail: Waits.result raises the server's error as an AssertionError
        // carrying its message. If the call succeeds, the IllegalStateException is not caught and
        // fails the test.
        try {
            Waits.<OpenRedPacketsResult>result(s -> HabibiRoomApiHelper.getInstance().openRedPackets(null, ROOM, packet.getRpId(), s));
            throw new IllegalStateException("grabbed an empty packet");
        } catch (AssertionError e) {
            assertEquals("This lucky bag is empty", e.getMessage());
        }

        // The best-luck row leads to the packet's detail, the grabbed-out row to sending another.
        row(lucky).itemView.performClick();
        // This row's start is read from the application's shadow rather than the room's.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RedPacketDeatilActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the packet id under the "redPacketId" extra.
        assertEquals(packet.getRpId(), detail.getStringExtra("redPacketId"));
        row(over).itemView.performClick();
        assertNotNull(dialog(RedPacketsDialog.class));
    }

    @Test
    public void refundRaisesTheUsersCoinsByItsAmount() {
        // Coins are kept as strings; starting from 120, a refund of back_coin 30 should give 120 +
        // 30 = 150.
        HabibiModuleManager.INSTANCE.getUserCenterManager().updateUserCoin("120");
        JsonObject refund = new JsonObject();
        JsonObject coins = new JsonObject();
        coins.addProperty("back_coin", 30);
        refund.add("coin_red_packet", coins);
        // The message type is the SYSTEM_RED_PACKET_BACK_MSG constant as a string, with the
        // payload {"coin_red_packet":{"back_coin":30}}.
        standIns.backend.pushCustomMessage(ROOM, RedPacketConstants.SYSTEM_RED_PACKET_BACK_MSG + "", refund);

        // Waits for the refund line in the chat before reading the balance, so the check follows
        // the message's handling.
        line(m -> room.getString(R.string.red_packet_refund_coins, "30").equals(m.getText()));
        assertEquals("150", HabibiModuleManager.INSTANCE.getUserCenterManager().getUserCoin());
    }
}
