package com.solvora.habibi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.habibi.ui.HabibiLaunchActivity;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.newim.widget.IMAudioChatLayout;
import com.solvora.newim.widget.IMImageBrowseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import manage.HabibiModuleManager;

import standin.im.ImPackets;
import standin.im.ImServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start run (see README): the app from its launcher, against the stand-ins, into a voice
 * room and onto a seat; each screen it reaches is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void walkIntoARoom() throws IOException {
        HabibiLaunchActivity launch = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();
        png(launch, "1-launch");
        Intent home = shadowOf(launch).getNextStartedActivity();
        Waits.until(() -> HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        png(main, "2-home");

        RoomActivity room = AppSession.enterRoom(main, "100001").get();
        png(room, "3-room");

        RoomHelper.getInstance().getMicModule().takeMic(2, false);
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        Waits.until(() -> RoomHelper.getInstance().getMicModel().getMicList().get(1).getUserInfo() != null);
        png(room, "4-room-seated-" + me.replace(' ', '-'));

        // Others write in the chat: a text and a picture, each in its row; the picture opens.
        File photo = new File(room.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2F8FDB);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImServer.getInstance().sendRoomPacket("100001", ImPackets.chat("{\"user_id\":\"4242\",\"nickname\":\"Layla\",\"chat_msg_type\":4,\"text\":\"Welcome everyone!\"}"));
        ImServer.getInstance().sendRoomPacket("100001", ImPackets.chat("{\"user_id\":\"4242\",\"nickname\":\"Layla\",\"chat_msg_type\":5,"
                + "\"url\":\"" + photo.getAbsolutePath() + "\",\"width\":240,\"height\":160}"));
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        Waits.until(() -> chat.getMessages().get(chat.getMessages().size() - 1).getChatMsgType() == 5);
        png(room, "5-room-chat");
        RecyclerView rows = (RecyclerView) chat.getChildAt(0);
        ImageView thumbnail = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.chat_picture);
        Waits.until(() -> thumbnail.getDrawable() != null);
        png(room, "5-room-chat");
        thumbnail.performClick();
        IMImageBrowseActivity viewer = Robolectric.buildActivity(IMImageBrowseActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        Waits.until(() -> viewer.findViewById(R.id.rl_loading_bg).getVisibility() == View.GONE);
        png(viewer, "6-chat-picture");
    }

    private static void png(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
