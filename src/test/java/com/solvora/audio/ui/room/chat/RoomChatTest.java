/*
 * Checks which row each chat message type gets and what tapping a row does. Messages reach the
 * room as packets sent through ImServer (send for chat lines, game for game events) or as backend
 * pushes. row() waits until a matching message is in the chat's list, lays the RecyclerView out
 * tall enough to bind it, and returns its view holder. setUp enters the room from the home
 * activity it keeps. tearDown destroys the room unless that has already happened.
 */
package com.solvora.audio.ui.room.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvora.audio.R;
import com.solvora.audio.app.ActivityStarter;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.gobelieve.view.viewholder.AnswerResultMsgHolder;
import com.solvora.gobelieve.view.viewholder.ChatFollowRemindViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatGiftMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatLuckyWheelViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatNewUserSendGiftViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatPictureMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatSystemMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatTextMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatUnsupportMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;
import com.solvora.newim.widget.IMImageBrowseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import manage.HabibiModuleManager;

import model.AudienceInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import standin.im.ImPackets;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room chat: each message type in its row, and what a tap on a row does.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private static final String ROOM = "100001";
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;
    private IMAudioChatLayout chat;
    /**
     * Kept so a test can enter the room again from the same home screen.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        home = AppSession.launchToHome();
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        chat = room.findViewById(R.id.room_chat_layout);
    }

    @After
    public void tearDown() {
        // Skips teardown when the room activity is already destroyed.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Every line is sent as user 4242, and chat_msg_type picks the row the tests check for.
     */
    private static JsonObject line(int chatMsgType, String nickname, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("user_id", "4242");
        line.addProperty("nickname", nickname);
        line.addProperty("chat_msg_type", chatMsgType);
        line.addProperty("text", text);
        return line;
    }

    private static void send(JsonObject line) {
        ImServer.getInstance().sendRoomPacket(ROOM, ImPackets.chat(line.toString()));
    }

    private static void game(String event, JsonObject msg) {
        JsonObject game = new JsonObject();
        game.addProperty("event", event);
        // room_id is sent as a number parsed from ROOM.
        game.addProperty("room_id", Long.parseLong(ROOM));
        game.add("msg", msg);
        ImServer.getInstance().sendRoomPacket(ROOM, ImPackets.game(game.toString()));
    }

    /**
     * The row of the first line that matches, once it is shown.
     */
    private AbsChatMsgViewHolder row(Predicate<IMBaseMessage> which) {
        // The list is laid out at 1080 by 20000 pixels so that rows far down are bound too. The
        // index is then looked up again after layout.
        Waits.until(() -> indexOf(which) >= 0);
        RecyclerView list = (RecyclerView) chat.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (AbsChatMsgViewHolder) list.findViewHolderForAdapterPosition(indexOf(which));
    }

    /**
     * Returns the first index whose message matches, or -1 when none does.
     */
    private int indexOf(Predicate<IMBaseMessage> which) {
        List<IMBaseMessage> messages = chat.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (which.test(messages.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private AbsChatMsgViewHolder rowWithText(String text) {
        return row(m -> text.equals(m.getText()));
    }

    private static String text(AbsChatMsgViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void textGiftAndPictureShowInTheirOwnRowsWithTheSender() {
        send(line(4, "Layla", "Hello room"));
        JsonObject gift = new JsonObject();
        gift.addProperty("gift_id", "1");
        gift.addProperty("gift_amount", "3");
        JsonObject source = new JsonObject();
        source.addProperty("user_id", 4242);
        source.addProperty("nickname", "Omar");
        gift.add("source", source);
        JsonObject target = new JsonObject();
        target.addProperty("user_id", 77);
        target.addProperty("nickname", "Sara");
        gift.add("target_user", target);
        // The gift comes as a backend push of type room_gift, with a source sender and a target
        // user. The row below reads "sent Sara a gift x3" from the target's name and the amount.
        standIns.backend.pushRoomMessage(ROOM, "room_gift", gift);
        JsonObject picture = line(5, "Nour", null);
        // A local file path as the url, since only the row type and the sender's name are checked
        // for this picture.
        picture.addProperty("url", "/sdcard/photo.png");
        send(picture);

        AbsChatMsgViewHolder text = rowWithText("Hello room");
        assertTrue(text instanceof ChatTextMsgViewHolder);
        assertEquals("Layla", text(text, R.id.chat_name));
        // The gift's line is written when its animation ends.
        Waits.until(() -> {
            // Each poll advances the main looper by a second, so the gift animation can end and
            // its line be written.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return indexOf(m -> "sent Sara a gift x3".equals(m.getText())) >= 0;
        });
        AbsChatMsgViewHolder giftRow = rowWithText("sent Sara a gift x3");
        assertTrue(giftRow instanceof ChatGiftMsgViewHolder);
        assertEquals("Omar", text(giftRow, R.id.chat_name));
        AbsChatMsgViewHolder pictureRow = row(m -> m.getChatMsgType() == 5);
        assertTrue(pictureRow instanceof ChatPictureMsgViewHolder);
        assertEquals("Nour", text(pictureRow, R.id.chat_name));

        // The sender's avatar opens their card.
        text.getAvatarView().performClick();
        // Tapping the avatar opens a card whose title is the sender's nickname.
        assertEquals("Layla", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void entryIsToldAndAReturningVisitorIsAskedToFollow() {
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        // On first entry the chat shows this user's entry line and no follow reminder.
        assertTrue(rowWithText(me + " entered the room.") instanceof ChatSystemMsgViewHolder);
        assertEquals(-1, indexOf(m -> m.getChatMsgType() == MsgType.MSG_TYPE_FOLLOW_REMIND));

        // Leaves and re-enters the same room, then reassigns the fields to the new activity and
        // its chat.
        controller.pause().stop().destroy();
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
        chat = room.findViewById(R.id.room_chat_layout);
        AbsChatMsgViewHolder follow = row(m -> m.getChatMsgType() == MsgType.MSG_TYPE_FOLLOW_REMIND);
        assertTrue(follow instanceof ChatFollowRemindViewHolder);
        follow.itemView.performClick();
        // Tapping the reminder is confirmed by the room_followed toast.
        Waits.until(() -> room.getString(R.string.room_followed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownAndFollowRoomTypesShowTheUnsupportedRow() {
        // Type 99 and type 10 both end up in the unsupported row, which shows the im_unsupported
        // string in place of the sent text.
        send(line(99, "Layla", "from a newer app"));
        send(line(10, "Layla", "followed the room"));

        AbsChatMsgViewHolder unknown = rowWithText("from a newer app");
        assertTrue(unknown instanceof ChatUnsupportMsgViewHolder);
        assertEquals(room.getString(R.string.im_unsupported), text(unknown, R.id.chat_text));
        assertTrue(rowWithText("followed the room") instanceof ChatUnsupportMsgViewHolder);
    }

    @Test
    public void luckyWheelAndAnswerRankGameMessagesShowTheirRows() {
        JsonObject prize = new JsonObject();
        prize.addProperty("user_id", "4242");
        prize.addProperty("nickname", "Layla");
        prize.addProperty("prize_name", "a rose");
        // The lucky-wheel row text is built from the winner's nickname and prize_name.
        game("game_turntable_result", prize);
        JsonObject rank = new JsonObject();
        rank.addProperty("content_en", "1. Omar 2. Sara");
        // Both languages are sent, and the row checked below shows the English text.
        rank.addProperty("content_ar", "1. عمر 2. سارة");
        game("game_bet_answer_reward", rank);

        assertTrue(rowWithText("Layla won a rose on the lucky wheel!") instanceof ChatLuckyWheelViewHolder);
        assertTrue(rowWithText("1. Omar 2. Sara") instanceof AnswerResultMsgHolder);
    }

    /**
     * Native graphics mode makes Bitmap encode and draw real pixels, which the colour check on the
     * shown picture needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureAnotherUserUploadedShowsInItsRowAndOpensTheImageViewer() throws IOException {
        // Nour's client uploads a blue picture where the upload token says, then sends its URL.
        String token = standIns.signIn("nour-device").get("token").getAsString();
        // The sts response gives an upload URL, and only its path is reused against the backend's
        // own base URL.
        String upload = standIns.call("GET", "/v1/sts?type=1", token, null).getAsJsonObject().get("upload_url").getAsString();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 600 by 400 solid blue bitmap, encoded as JPEG at quality 90, so the displayed image
        // can be checked for blue.
        Bitmap blue = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Request put = new Request.Builder().url(standIns.backend.getUrl() + URI.create(upload).getPath())
                .header("Authorization", "Bearer " + token).put(RequestBody.create(null, jpeg.toByteArray())).build();
        JsonObject picture = line(5, "Nour", null);
        try (Response response = new OkHttpClient().newCall(put).execute()) {
            // The url under data in the upload response is copied into the picture line as a JSON
            // element.
            picture.add("url", new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data").get("url"));
        }
        // The picture's width and height go with the line and come back as the viewer's size
        // extras.
        picture.addProperty("width", 600);
        picture.addProperty("height", 400);
        send(picture);

        ImageView shown = row(m -> m.getChatMsgType() == 5).itemView.findViewById(R.id.chat_picture);
        Waits.until(() -> StandIns.showsPicture(shown, Color.BLUE));
        shown.performClick();
        Intent viewer = shadowOf(room).getNextStartedActivity();
        assertEquals(IMImageBrowseActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(picture.get("url").getAsString(), viewer.getStringExtra(IMImageBrowseActivity.EXTRA_DATA_PATH));
        assertEquals(600, viewer.getIntExtra(IMImageBrowseActivity.EXTRA_DATA_WIDTH, 0));
        assertEquals(400, viewer.getIntExtra(IMImageBrowseActivity.EXTRA_DATA_HEIGHT, 0));
    }

    @Test
    public void fastChangeRowEntersTheNamedRoom() {
        // This line carries a room_id of 100002. Tapping it starts RoomActivity for that room and
        // finishes the current one.
        JsonObject invite = line(20, null, "Join the party in room 100002");
        invite.addProperty("room_id", "100002");
        send(invite);

        rowWithText("Join the party in room 100002").itemView.performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100002", next.getStringExtra(ActivityStarter.KEY_ROOM_ID));
        assertTrue(room.isFinishing());
    }

    @Test
    public void newcomersPromptTakesTheFirstFreeSeat() {
        AudienceInfo me = new AudienceInfo();
        me.setUserId(Integer.parseInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId()));
        me.setNickname("Newcomer");
        // Adding the current user as a new user puts the newcomer prompt into the chat.
        GoIMAudioManager.getInstance().addNewUserSendGift(me);

        AbsChatMsgViewHolder prompt = row(m -> m.getChatMsgType() == MsgType.MSG_TYPE_NEW_USER_SEND_GIFT);
        assertTrue(prompt instanceof ChatNewUserSendGiftViewHolder);
        prompt.itemView.performClick();
        // Seat 1 is the owner's, so the first free one is seat 2.
        Waits.until(() -> {
            // Index 1 of the mic list is seat 2, the first seat after the owner's.
            AudienceInfo seated = RoomHelper.getInstance().getMicModel().getMicList().get(1).getUserInfo();
            return seated != null && seated.getUserId() == me.getUserId();
        });
    }

    @Test
    public void findFriendsShowsTheDialogThenTheCountdown() {
        send(line(18, null, "Looking for friends?"));
        AbsChatMsgViewHolder findFriends = rowWithText("Looking for friends?");

        findFriends.itemView.performClick();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && room.getString(R.string.room_find_friends).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends exactly one broadcast request.
        Waits.until(() -> standIns.count("POST /v1/friends/broadcast ") == 1);

        findFriends.itemView.performClick();
        // A second tap during the cooldown shows the seconds remaining. Both 299 and 300 are
        // accepted because a second may tick over before the check.
        Waits.until(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .matches("You can look for friends again in (299|300) s\\."));
    }
}
