package com.solvora.audio.feature.music.entity;

import db.MusicInfo;

/**
 * A row of the user's music library: the song, and how the row shows it.
 */
public class MineMusic {
    private MusicInfo musicInfo;
    private boolean selected;
    private boolean play;
    /**
     * Not started since the row was made: playing it starts the song rather than resuming it.
     */
    private boolean firstPlay = true;

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isFirstPlay() {
        return firstPlay;
    }

    public void setFirstPlay(boolean firstPlay) {
        this.firstPlay = firstPlay;
    }
}
