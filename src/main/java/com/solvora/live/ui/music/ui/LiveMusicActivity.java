/*
 * Hosts the user's music library fragment in the screen's container. It adds the fragment only
 * when the container is empty, so a recreated screen keeps its restored fragment rather than
 * stacking a second one. commitNow adds it at once.
 */
package com.solvora.live.ui.music.ui;

import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.live.R;

/**
 * The live's music screen: the "my music" tab of the user's library.
 */
public class LiveMusicActivity extends HabibiActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.live_activity_music;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.live_music_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.live_music_container, new LiveMineMusicLibraryFragment())
                    .commitNow();
        }
    }
}
