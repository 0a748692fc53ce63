/*
 * Checks the room's music panel end to end under Robolectric. Each test writes WAV files into the
 * public Music folder, enters a seated room, opens the panel and presses its buttons. It then
 * reads the playing row, the button text and the position that ARManager reports. A handler
 * registered on ARManager counts the engine's channel joins, and songStarts uses up one join for
 * each song it waits for and then runs the main looper's clock one second on, so a test calls it
 * once for each start. setUp registers that handler after entering the room, and tearDown removes
 * it before leaving.
 */
package com.solvora.audio.feature.music;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.feature.music.ui.MusicBottomDialogFragment;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.callback.RoomCallbacks;
import com.solvora.audio.ui.room.ktv.KtvDialog;
import com.solvora.audio.ui.room.ktv.dialog.KtvStartDialog;
import com.solvora.audio.ui.room.ktv.main.model.KtvModel;
import com.solvora.habibi.SeatedRoom;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.usercenter.habibi.ui.HabibiLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import agora.AudioEventHandler;

import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A seated user plays the songs of the device's music folder from the room's music panel; the
 * voice engine mixes them in and reports their end.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicBottomDialogFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> room;
    /**
     * song() writes into this folder and the panel's add button picks up its files, so setUp
     * creates the folder before any file is written.
     */
    private final File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    private MusicBottomDialogFragment panel;
    /**
     * The engine's joins of the channel not yet waited for.
     */
    private final AtomicInteger joins = new AtomicInteger();
    /**
     * Only onJoinChannelSuccess does anything; the other callbacks are required by
     * AudioEventHandler and are left empty.
     */
    private final AudioEventHandler joinCounter = new AudioEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            joins.incrementAndGet();
        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
        }

        @Override
        public void onAudioMixingFinished() {
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
        }
    };

    @Before
    public void setUp() {
        musicDir.mkdirs();
        room = SeatedRoom.enter();
        // The permission is granted on the room's application so the panel may read the music
        // folder when the add button is pressed.
        shadowOf(room.get().getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // ARManager is reached through getInstance, so tearDown removes this handler again; left
        // registered, it would keep counting joins in later tests.
        ARManager.getInstance().setAGEventHandler(joinCounter);
    }

    @After
    public void tearDown() {
        ARManager.getInstance().removeAGEventHandler(joinCounter);
        SeatedRoom.leave(room);
    }

    /**
     * A silent WAV file of the given length on the device.
     */
    private File song(String name, int ms) throws IOException {
        // Mono 8-bit PCM at 8000 samples a second takes one byte per sample, so size = 8000 * ms /
        // 1000 bytes: 300 ms gives 2400 bytes and 10_000 ms gives 80_000. rate * ms fits in an int
        // only up to about 268 seconds.
        int rate = 8000;
        int size = rate * ms / 1000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // This is the standard 44-byte little-endian RIFF/WAVE header. The RIFF size is the file
        // length less 8, which is the 36 header bytes after it plus the data. A 16-byte fmt chunk
        // follows for PCM (1), one channel, the sample rate, a byte rate and block align of one
        // byte per sample, and 8 bits, then the data chunk length.
        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        File file = new File(musicDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Opens the panel from the room's music button and adds the music folder's songs.
     */
    private void openPanelAndAddSongs() {
        room.get().findViewById(R.id.tv_room_music).performClick();
        // The click shows the panel asynchronously, so this polls. The fragment is found by its
        // class-name tag, its view must exist for click() and rows(), and MusicController must
        // report a non-zero getLimitMusicConut() before add is pressed.
        Waits.until(() -> {
            panel = (MusicBottomDialogFragment) room.get().getSupportFragmentManager()
                    .findFragmentByTag(MusicBottomDialogFragment.class.getName());
            return panel != null && panel.getView() != null && MusicController.getInstance().getLimitMusicConut() != 0;
        });
        // Add takes the files already in the music folder, so song() must be called before this
        // method.
        click(R.id.tv_music_add);
    }

    private void click(int id) {
        panel.getView().findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks rows or
        // button text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows() {
        ListView list = panel.getView().findViewById(R.id.lv_music_list);
        List<String> rows = new ArrayList<>();
        // Each row is its item's String.valueOf: the playing song reads "▶ " plus its file name,
        // and every other row reads the name alone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /**
     * In the voice room the engine joins the channel again and starts a song a second later: the
     * clock runs that second once the engine's thread has joined (a join after the start would
     * stop the song).
     */
    private void songStarts() {
        Waits.until(() -> joins.get() > 0);
        // Taking back the join just waited for makes the next songStarts wait for a fresh one, as
        // each song start joins again.
        joins.decrementAndGet();
        // This advances the looper's clock through the one-second delay before the song starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int position() {
        return ARManager.getInstance().getAudioCurrentPosition();
    }

    @Test
    public void touristIsSentToSignIn() {
        // With the tourist flag cached, the music button starts the sign-in activity instead of
        // showing the panel.
        CacheUtils.save("is_tourist_key", true);
        room.get().findViewById(R.id.tv_room_music).performClick();
        assertEquals(HabibiLoginActivity.class.getName(), shadowOf(room.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoSongPlaylistPlaysTheSecondWhenTheFirstEnds() throws IOException {
        song("a.wav", 300);
        song("b.wav", 10_000);
        openPanelAndAddSongs();
        assertEquals(Arrays.asList("a.wav", "b.wav"), rows());

        click(R.id.tv_music_play);
        // The marker moves as soon as play is pressed, before the engine has started the song.
        assertEquals(Arrays.asList("▶ a.wav", "b.wav"), rows());
        songStarts();
        Waits.until(() -> position() > 0);

        // the engine reports the end of a.wav after its 300 ms
        Waits.until(() -> rows().equals(Arrays.asList("a.wav", "▶ b.wav")));
        songStarts();
        // 400 ms is past a.wav's 300 ms length, so this position can only be b.wav's.
        Waits.until(() -> position() > 400);
        // The button shows the action it offers, so "Pause" means music is playing.
        assertEquals("Pause", ((TextView) panel.getView().findViewById(R.id.tv_music_play)).getText().toString());
    }

    @Test
    public void pauseAndResumeKeepThePosition() throws Exception {
        song("b.wav", 10_000);
        openPanelAndAddSongs();
        click(R.id.tv_music_play);
        songStarts();
        Waits.until(() -> position() >= 200);

        click(R.id.tv_music_play);
        int paused = position();
        // This is a real-time sleep, and the position read from ARManager must not move during it
        // while paused.
        Thread.sleep(300);
        assertEquals(paused, position());
        assertEquals("Play", ((TextView) panel.getView().findViewById(R.id.tv_music_play)).getText().toString());

        click(R.id.tv_music_play);
        // Resuming goes on from the paused position rather than from 0.
        assertTrue(position() >= paused);
        Waits.until(() -> position() > paused);
        assertTrue(MusicController.getInstance().isPlay());
    }

    @Test
    public void songPausedBeforeItStartsStaysSilentUntilPlayedAgain() throws IOException {
        song("b.wav", 10_000);
        openPanelAndAddSongs();
        click(R.id.tv_music_play);
        // The pause comes at once, inside the one-second delay before the song would start.
        click(R.id.tv_music_play);
        songStarts();
        ARManager.getInstance().setAudioPosition(5_000);
        // Even with the position pushed to 5_000 ms, position() stays 0 because no song is being
        // mixed.
        assertEquals(0, position());

        click(R.id.tv_music_play);
        songStarts();
        Waits.until(() -> position() > 0);
    }

    @Test
    public void songGoesOnFromItsPlaceWhenAudioFocusComesBack() throws IOException {
        song("b.wav", 10_000);
        openPanelAndAddSongs();
        click(R.id.tv_music_play);
        songStarts();
        Waits.until(() -> position() >= 200);

        // a call takes the audio focus for a while
        AudioManager audio = (AudioManager) room.get().getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener of the last audio focus request is called directly to act out the call
        // taking the focus and giving it back.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        int paused = position();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Regaining focus starts the song again through a new join, which songStarts waits for.
        songStarts();
        // paused was at least 200 ms, and the song must go on from at least there.
        assertTrue(position() >= paused);
    }

    /**
     * Taps a view of the room's dialog of this type once it shows.
     */
    private void tap(Class<? extends Fragment> type, int id) {
        FragmentManager fragments = room.get().getSupportFragmentManager();
        // The dialog is looked up by its class-name tag, and its view must also exist before
        // findViewById can be used.
        Waits.until(() -> fragments.findFragmentByTag(type.getName()) != null && fragments.findFragmentByTag(type.getName()).getView() != null);
        fragments.findFragmentByTag(type.getName()).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pausedMusicStaysPausedOnItsSongWhenAKtvSongEnds() throws IOException {
        song("a.wav", 10_000);
        song("b.wav", 10_000);
        openPanelAndAddSongs();
        click(R.id.tv_music_play);
        songStarts();
        // Next moves to b.wav, index 1, which starts with its own join.
        click(R.id.tv_music_next);
        songStarts();
        click(R.id.tv_music_play);
        assertEquals(1, MusicController.getInstance().getCurrentPos());

        // A KTV song from the room's KTV button, to the end of its accompaniment.
        room.get().findViewById(R.id.room_ktv_view).performClick();
        tap(KtvStartDialog.class, R.id.btn_start);
        tap(KtvDialog.class, R.id.btn_start);
        ARManager.getInstance().setAudioPosition(11_900);
        // The KTV song is over once no singer is set.
        Waits.until(() -> KtvModel.getInstance().getSingerId() == null);
        // Two seconds of looper time let whatever the KTV end posts run before the music state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(MusicController.getInstance().isPlay());
        // The music is still on index 1 (b.wav) and still paused, not moved on or resumed.
        assertEquals(1, MusicController.getInstance().getCurrentPos());
    }

    @Test
    public void missingSongIsSkippedAndPurged() throws IOException {
        song("a.wav", 300);
        File missing = song("b.wav", 300);
        song("c.wav", 10_000);
        openPanelAndAddSongs();
        // The file is deleted after the panel has added it, so the playlist holds an entry whose
        // file is gone.
        assertTrue(missing.delete());

        click(R.id.tv_music_play);
        songStarts();
        // a.wav ends after 300 ms, then b.wav is skipped and dropped from the rows, so c.wav plays
        // next.
        Waits.until(() -> rows().equals(Arrays.asList("a.wav", "▶ c.wav")));
        // A new MusicManager reloads the stored list and shows that b.wav left storage too,
        // leaving 2 of the 3 songs.
        MusicManager stored = new MusicManager();
        stored.loadMusics();
        assertEquals(2, stored.getMusicListSize());

        // the room's link is lost: the panel closes
        RoomCallbacks.getInstance().getConnectStateCallback().onConnected(4);
        // The wait ends once the panel's fragment has left the fragment manager.
        Waits.until(() -> room.get().getSupportFragmentManager().findFragmentByTag(MusicBottomDialogFragment.class.getName()) == null);
    }
}
