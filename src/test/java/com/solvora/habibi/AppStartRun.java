/*
 * Drives the whole app through one test, as a user would. It launches, signs in by email, enters
 * room 100001, takes seat 2, plays music and KTV, chats with a picture, sends and grabs a lucky
 * bag, leaves the room, goes live with music and opens the live as a viewer. Robolectric only
 * records the intents that activities start, so each next screen is built from the intent taken
 * from the screen before it. Every step waits with Waits.until for a visible state before png
 * writes that screen under target/screens. The helper methods share the room activity and the
 * app's singletons, so they must keep their order.
 */
package com.solvora.habibi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.feature.music.MusicController;
import com.solvora.audio.feature.music.ui.MusicBottomDialogFragment;

import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.ktv.KtvDialog;
import com.solvora.audio.ui.room.ktv.dialog.KtvStartDialog;
import com.solvora.audio.ui.room.ktv.main.model.KtvModel;
import com.solvora.audio.ui.room.redpackets.activity.RedPacketDeatilActivity;
import com.solvora.audio.ui.room.redpackets.dialog.GrabRedPacketDialog;
import com.solvora.audio.ui.room.redpackets.dialog.RedPacketsDialog;
import com.solvora.habibi.ui.HabibiLaunchActivity;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.live.ui.PlayActivity;
import com.solvora.live.ui.PushActivity;
import com.solvora.live.ui.dialog.CameraDialogActivity;
import com.solvora.live.ui.music.ui.LiveMusicActivity;
import com.solvora.newim.model.IMRedPacketsMessage;
import com.solvora.newim.widget.IMAudioChatLayout;
import com.solvora.newim.widget.IMImageBrowseActivity;
import com.solvora.usercenter.habibi.ui.HabibiLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import callback.CrossModuleCall;
import manage.HabibiModuleManager;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import util.CacheUtils;

import standin.im.ImPackets;
import standin.im.ImServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start run (see README): the app from its launcher, against the stand-ins, signed in with an
 * email account, into a voice room and onto a seat, then into a live of the user's own; each
 * screen it reaches is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    /**
     * The rule starts a fresh backend before the test and lets the app's requests end afterwards,
     * so nothing from this run reaches the next test.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void walkIntoARoom() throws Exception {
        HabibiLaunchActivity launch = Robolectric.buildActivity(HabibiLaunchActivity.class).setup().get();
        png(launch, "1-launch");
        // The launcher records the home screen's intent rather than starting it, and that intent
        // is what builds MainActivity.
        Intent home = shadowOf(launch).getNextStartedActivity();
        // The home screen is built only once the user center holds a user.
        Waits.until(() -> HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        png(main, "2-home");

        main.findViewById(R.id.btn_main_login).performClick();
        // The login activity is built from the intent the sign-in button recorded on the home
        // screen.
        HabibiLoginActivity login = Robolectric.buildActivity(HabibiLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("layla@mail.example");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret");
        png(login, "2-sign-in");
        login.findViewById(R.id.btn_login).performClick();
        // The nickname is expected to be the email's part before '@', which is the same check
        // AppSession.signIn makes.
        Waits.until(() -> "layla".equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname()));
        png(main, "2-home-signed-in");

        // enterRoom asserts that the started activity is RoomActivity, then waits until the audio
        // channel is joined and the IM account is known.
        ActivityController<RoomActivity> roomController = AppSession.enterRoom(main, "100001");
        RoomActivity room = roomController.get();
        png(room, "3-room");

        // The wait reads index 1 of the mic list for seat 2, so that list is zero-based.
        RoomHelper.getInstance().getMicModule().takeMic(2, false);
        String me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getNickname();
        Waits.until(() -> RoomHelper.getInstance().getMicModel().getMicList().get(1).getUserInfo() != null);
        // Spaces in the nickname become '-', so a nickname of "Layla K" gives the file name
        // "4-room-seated-Layla-K".
        png(room, "4-room-seated-" + me.replace(' ', '-'));
        // The steps run in a fixed order on the same seated room. The room must be left before
        // going live from the home screen.
        playMusicAndSingKtv(room);
        chatAndOpenPicture(room);
        sendAndGrabALuckyBag(room);
        SeatedRoom.leave(roomController);
        goLiveAndPlayMusic(main);
    }

    /**
     * Others write in the chat: a text and a picture, each in its row; the picture opens in the
     * image viewer.
     */
    private static void chatAndOpenPicture(RoomActivity room) throws IOException {
        // A plain 240x160 PNG is written to the cache directory, and its absolute path is sent as
        // the picture's url.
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
        // The wait ends once the newest chat message has type 5, the type of the picture packet
        // sent just above.
        Waits.until(() -> chat.getMessages().get(chat.getMessages().size() - 1).getChatMsgType() == 5);
        png(room, "9-room-chat");
        // The chat layout's first child is its list, and the newest row is the list's last child.
        RecyclerView rows = (RecyclerView) chat.getChildAt(0);
        ImageView thumbnail = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.chat_picture);
        Waits.until(() -> thumbnail.getDrawable() != null);
        // The same file name is written again, so this shot, taken after the thumbnail has loaded,
        // replaces the one above.
        png(room, "9-room-chat");
        // This loop empties the intents recorded earlier, so the next getNextStartedActivity
        // returns the image viewer's intent and not an older screen's.
        while (shadowOf(room).getNextStartedActivity() != null) {
            // screens opened before
        }
        thumbnail.performClick();
        IMImageBrowseActivity viewer = Robolectric.buildActivity(IMImageBrowseActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // The loading background is hidden once the picture has loaded in the viewer.
        Waits.until(() -> viewer.findViewById(R.id.rl_loading_bg).getVisibility() == View.GONE);
        png(viewer, "10-chat-picture");
    }

    /**
     * Then, signed in (the tourist's token no longer counts as a tourist's) and seated, the user
     * plays the songs of the device's music folder and sings the KTV song from the start prompt to
     * its end.
     */
    private static void playMusicAndSingKtv(RoomActivity room) throws Exception {
        // This marks the user as no longer a tourist in the cache.
        CacheUtils.save("is_tourist_key", false);
        // Without READ_MEDIA_AUDIO the music panel could not read the music folder.
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // One asset is copied under two names, so the folder holds two songs. REPLACE_EXISTING
        // keeps a rerun from failing on files already there.
        for (String song : new String[]{"Desert Wind.wav", "Night Drive.wav"}) {
            try (InputStream in = room.getAssets().open("ktv_accompaniment.wav")) {
                Files.copy(in, new File(music, song).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        room.findViewById(R.id.tv_room_music).performClick();
        DialogFragment panel = shownDialog(room, MusicBottomDialogFragment.class);
        // Songs are added and played only after the controller has counted songs in the folder.
        Waits.until(() -> MusicController.getInstance().getLimitMusicConut() != 0);
        panel.getView().findViewById(R.id.tv_music_add).performClick();
        panel.getView().findViewById(R.id.tv_music_play).performClick();
        // Advancing the main looper's clock by one second runs the tasks the play click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A position above 0 shows that playback has actually started.
        Waits.until(() -> ARManager.getInstance().getAudioCurrentPosition() > 0);
        png(panel.getDialog().getWindow().getDecorView(), "5-music-playing");
        panel.getView().findViewById(R.id.tv_music_play).performClick();
        ((MusicBottomDialogFragment) panel).closeDialog();

        room.findViewById(R.id.room_ktv_view).performClick();
        // The KTV view opens a start prompt. Its start button opens the lyrics dialog, whose own
        // start button begins singing.
        DialogFragment prompt = shownDialog(room, KtvStartDialog.class);
        png(prompt.getDialog().getWindow().getDecorView(), "6-ktv-prompt");
        prompt.getView().findViewById(R.id.btn_start).performClick();
        DialogFragment lyrics = shownDialog(room, KtvDialog.class);
        lyrics.getView().findViewById(R.id.btn_start).performClick();
        // A singer id is set once singing has begun.
        Waits.until(() -> KtvModel.getInstance().getSingerId() != null);
        // Each pass sleeps one real second for background work and advances the main looper by one
        // second for posted tasks. The loop stops early if the singer id clears, runs at most 13
        // passes, and takes the singing shot on the fifth pass, when second is 4.
        for (int second = 0; second < 13 && KtvModel.getInstance().getSingerId() != null; second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (second == 4) {
                png(lyrics.getDialog().getWindow().getDecorView(), "7-ktv-singing");
            }
        }
        // The singer id returns to null when the song ends.
        Waits.until(() -> KtvModel.getInstance().getSingerId() == null);
        png(room, "8-ktv-song-ended");
    }

    /**
     * The user sends a lucky bag with the room's button, grabs a part of it from its chat row and
     * reads its detail screen.
     */
    private static void sendAndGrabALuckyBag(RoomActivity room) throws IOException {
        room.findViewById(R.id.tv_room_red_packets).performClick();
        DialogFragment send = shownDialog(room, RedPacketsDialog.class);
        RecyclerView coins = send.getView().findViewById(R.id.rv_red_packet_coins);
        // Sending waits until the coin options have loaded into the dialog's list.
        Waits.until(() -> coins.getAdapter() != null && coins.getAdapter().getItemCount() > 0);
        png(send.getDialog().getWindow().getDecorView(), "11-lucky-bag-send");
        send.getView().findViewById(R.id.tv_red_packet_send).performClick();
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        // The sent bag appears as the newest chat message, an IMRedPacketsMessage.
        Waits.until(() -> chat.getMessages().get(chat.getMessages().size() - 1) instanceof IMRedPacketsMessage);
        png(room, "12-room-lucky-bag");
        RecyclerView rows = (RecyclerView) chat.getChildAt(0);
        // Clicking the newest row, the bag's row, opens the grab dialog.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        DialogFragment grab = shownDialog(room, GrabRedPacketDialog.class);
        Waits.until(() -> grab.getView().findViewById(R.id.tv_red_packet_open).getVisibility() == View.VISIBLE);
        png(grab.getDialog().getWindow().getDecorView(), "13-lucky-bag-grab");
        grab.getView().findViewById(R.id.tv_red_packet_open).performClick();
        // peekNextStartedActivity waits without taking the intent, so the next line can still take
        // it.
        Waits.until(() -> shadowOf(room).peekNextStartedActivity() != null);
        RedPacketDeatilActivity detail = Robolectric.buildActivity(RedPacketDeatilActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        RecyclerView grabbers = detail.findViewById(R.id.rv_red_packget_list);
        // One grabber is expected in the list: the user who just opened the bag.
        Waits.until(() -> grabbers.getAdapter().getItemCount() == 1);
        png(detail, "14-lucky-bag-detail");
    }

    /**
     * Then the user leaves the room and goes live from the home screen, with a cover picked from
     * the device's pictures, plays a song of "my music" in the live, and opens the live as its
     * viewers do, which shows its stream.
     */
    private static void goLiveAndPlayMusic(MainActivity main) throws Exception {
        // These permissions let the live screen pick a cover from pictures and use the camera.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        // The habibi R is named here because the imported R belongs to the audio module.
        main.findViewById(com.solvora.habibi.R.id.btn_go_live).performClick();
        PushActivity push = Robolectric.buildActivity(PushActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        File cover = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cover.jpg");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        push.findViewById(com.solvora.live.R.id.ivBackground).performClick();
        // Each request-for-result intent is kept, so its result can be delivered back under that
        // same intent.
        Intent camera = shadowOf(push).getNextStartedActivityForResult().intent;
        CameraDialogActivity dialog = Robolectric.buildActivity(CameraDialogActivity.class, camera).setup().get();
        Intent picker = shadowOf(dialog).getNextStartedActivityForResult().intent;
        // The image picker is never built. Its result, holding the cover's path under
        // EXTRA_RESULT, is handed straight to the camera dialog.
        shadowOf(dialog).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(cover.getPath()))));
        // The result the camera dialog set is passed on to the push screen, which completes the
        // chain from push to dialog to picker.
        shadowOf(push).receiveResult(camera, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Setup continues only after the toast reports that the cover uploaded.
        Waits.until(() -> push.getString(com.solvora.live.R.string.live_image_upload_sucess).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) push.findViewById(com.solvora.live.R.id.etTitle)).setText("Evening songs");
        png(push, "15-live-setup");
        push.findViewById(com.solvora.live.R.id.tvStartPush).performClick();
        // The live info becomes visible once pushing has started.
        Waits.until(() -> push.findViewById(com.solvora.live.R.id.tv_live_info).getVisibility() == View.VISIBLE);
        png(push, "16-live-pushing");

        push.findViewById(com.solvora.live.R.id.btn_live_music).performClick();
        LiveMusicActivity music = Robolectric.buildActivity(LiveMusicActivity.class, shadowOf(push).getNextStartedActivity()).setup().get();
        RecyclerView songs = music.findViewById(R.id.rv_mine_music_list);
        Waits.until(() -> songs.getChildCount() > 0);
        // Clicking the first row of the "my music" list plays that song.
        songs.getChildAt(0).performClick();
        Waits.until(() -> ARManager.getInstance().getAudioCurrentPosition() > 0);
        png(music, "17-live-my-music-playing");

        // Opening a live by the user's own id shows the user's own live as its viewers see it.
        CrossModuleCall.playLive(main, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Waits.until(() -> ((TextView) play.findViewById(com.solvora.live.R.id.tv_live_stream)).getText().toString().contains("stream"));
        png(play, "18-live-viewer");
    }

    /**
     * The dialog is found by the tag of its class name, so each dialog must be shown with that
     * tag. The wait also requires the fragment's view to exist, since callers read views from it
     * at once.
     */
    private static DialogFragment shownDialog(RoomActivity room, Class<? extends DialogFragment> type) {
        Waits.until(() -> {
            Fragment fragment = room.getSupportFragmentManager().findFragmentByTag(type.getName());
            return fragment != null && fragment.getView() != null;
        });
        return (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static void png(Activity activity, String name) throws IOException {
        // An activity is saved by drawing its window's decor view.
        png(activity.getWindow().getDecorView(), name);
    }

    private static void png(View view, String name) throws IOException {
        int width = 1080;
        int height = 1920;
        // An exact measure and layout give every screen, dialogs included, the same 1080x1920
        // bounds before draw, whatever size the view had before.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // This path is relative, so it resolves against the test's working directory; the absolute
        // path is printed after writing.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
