package com.solvora.live.ui.music.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.common.utils.StorageUtils;
import com.google.gson.JsonParser;
import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.feature.music.event.MineMusicLibraryEvent;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.live.ui.PushActivity;
import com.solvora.live.ui.PushActivityTest;
import com.solvora.live.ui.music.LiveMusicController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import db.MusicInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my music" tab of a user who went live: their library, played through the voice engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMineMusicLibraryFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();
    private final File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    private MainActivity home;
    private ActivityController<PushActivity> push;
    private ActivityController<LiveMusicActivity> music;

    /**
     * The device's music folder holds a.wav, b.wav and c.wav; the library holds a.wav, downloaded
     * (it has a music id), and b.wav, added from the folder.
     */
    @Before
    public void setUp() throws Exception {
        musicDir.mkdirs();
        home = AppSession.launchToHome();
        CacheUtils.save("is_tourist_key", false);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        for (String song : new String[]{"a.wav", "b.wav", "c.wav"}) {
            try (InputStream in = home.getAssets().open("ktv_accompaniment.wav")) {
                Files.copy(in, new File(musicDir, song).toPath());
            }
        }
        StorageUtils.putValue("music_list", JsonParser.parseString("[{\"music_id\":\"7\",\"path\":\"" + song("a.wav")
                + "\"},{\"path\":\"" + song("b.wav") + "\"}]"));
        push = PushActivityTest.goLive(home, "Evening songs");
    }

    @After
    public void tearDown() {
        if (music != null) {
            music.pause().stop().destroy();
        }
        push.pause().stop().destroy();
    }

    private String song(String name) {
        return new File(musicDir, name).getAbsolutePath();
    }

    private void openTab() {
        push.get().findViewById(com.solvora.live.R.id.btn_live_music).performClick();
        Intent intent = shadowOf(push.get()).getNextStartedActivity();
        music = Robolectric.buildActivity(LiveMusicActivity.class, intent).setup();
        Waits.until(() -> LiveMusicController.getInstance().getLimitMusicConut() != 0 && !count().isEmpty());
    }

    private String count() {
        return ((TextView) music.get().findViewById(R.id.tv_owner_song_count)).getText().toString();
    }

    private RecyclerView list() {
        return music.get().findViewById(R.id.rv_mine_music_list);
    }

    private List<String> rows() {
        Waits.until(() -> list().getChildCount() == list().getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private void tapRow(int position) {
        rows();
        list().getChildAt(position).performClick();
        Waits.until(() -> true);
    }

    @Test
    public void theTabListsTheSongsAgainstTheLimitAndATapPlaysThenPauses() {
        openTab();
        assertEquals("My songs: 2 / 20", count());
        assertEquals(Arrays.asList("a.wav", "b.wav"), rows());

        tapRow(0);
        assertTrue(LiveMusicController.getInstance().isPlay());
        assertEquals(Arrays.asList("▶ a.wav", "b.wav"), rows());
        Waits.until(() -> ARManager.getInstance().getAudioCurrentPosition() > 0);

        tapRow(0);
        assertFalse(LiveMusicController.getInstance().isPlay());
        assertEquals(Arrays.asList("a.wav", "b.wav"), rows());

        tapRow(1);
        assertTrue(LiveMusicController.getInstance().isPlay());
        assertEquals(Arrays.asList("a.wav", "▶ b.wav"), rows());
    }

    @Test
    public void aDeletedSongLeavesTheListAndItsFile() {
        openTab();
        rows();
        list().getChildAt(0).performLongClick();
        Waits.until(() -> true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> true);

        assertEquals(Arrays.asList("b.wav"), rows());
        assertEquals("My songs: 1 / 20", count());
        assertFalse(new File(song("a.wav")).exists());
    }

    @Test
    public void aTabWhoseViewIsMadeAgainStillHearsTheLibrary() {
        openTab();
        Fragment tab = music.get().getSupportFragmentManager().findFragmentById(com.solvora.live.R.id.live_music_container);
        music.get().getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        music.get().getSupportFragmentManager().beginTransaction().attach(tab).commitNow();

        LiveMusicController.getInstance().add(Arrays.asList(new MusicInfo(song("c.wav"))));
        new MineMusicLibraryEvent().post();
        Waits.until(() -> true);
        assertEquals(Arrays.asList("c.wav", "a.wav", "b.wav"), rows());
    }

    @Test
    public void addingGoesThroughTheFolderListUntilTheLimitThenOffersTheUpgrade() {
        LiveMusicController.getInstance().setLimitMusicConut(3);
        openTab();
        assertEquals("My songs: 2 / 3", count());

        music.get().findViewById(R.id.tv_bottom_add).performClick();
        Intent intent = shadowOf(music.get()).getNextStartedActivity();
        assertEquals(LiveMusicFolderListActivity.class.getName(), intent.getComponent().getClassName());
        LiveMusicFolderListActivity folder = Robolectric.buildActivity(LiveMusicFolderListActivity.class, intent).setup().get();
        ListView songs = (ListView) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(songs).performItemClick(2);
        Waits.until(folder::isFinishing);
        assertEquals(Arrays.asList("c.wav", "a.wav", "b.wav"), rows());
        assertEquals("My songs: 3 / 3", count());

        music.get().findViewById(R.id.tv_bottom_add).performClick();
        Waits.until(() -> true);
        assertNotNull(music.get().getSupportFragmentManager().findFragmentByTag(LiveUpgradeMusicLibraryDialog.class.getName()));
    }
}
