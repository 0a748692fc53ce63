/*
 * Lists the device's music by file name in a ListView built in code. A tap adds that single song
 * to the live music library, posts a MineMusicLibraryEvent and closes the screen.
 */
package com.solvora.live.ui.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvora.audio.feature.music.MusicManager;
import com.solvora.audio.feature.music.event.MineMusicLibraryEvent;
import com.solvora.live.ui.music.LiveMusicController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import db.MusicInfo;

/**
 * The audio files of the device's music folder; the one tapped joins the user's music library.
 */
public class LiveMusicFolderListActivity extends Activity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LiveMusicFolderListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is filled in the same order as songs, so a row's position is also the song's
        // index in songs.
        final List<MusicInfo> songs = MusicManager.getDeviceMusics();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (MusicInfo song : songs) {
            adapter.add(new File(song.getPath()).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // add drops the songs already in the library from the list it is given
                List<MusicInfo> picked = new ArrayList<>();
                // The controller's add takes a list, so the one tapped song is wrapped in a new
                // list of size one.
                picked.add(songs.get(position));
                LiveMusicController.getInstance().add(picked);
                // The event is posted only after the add, so anyone reading the library when it
                // arrives already sees the new song.
                new MineMusicLibraryEvent().post();
                // Finishing right away means one song at most is added per visit.
                finish();
            }
        });
        setContentView(list);
    }
}
