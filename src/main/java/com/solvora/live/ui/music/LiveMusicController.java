package com.solvora.live.ui.music;

import com.solvora.audio.feature.music.MusicController;
import com.solvora.audio.feature.music.OnMusicListener;

import java.util.List;

import db.MusicInfo;

/**
 * The background music of the user's live: the user's own music library played through the voice
 * engine's audio mixing, as MusicController plays it in a voice room; this adds the live's room.
 */
public class LiveMusicController {
    private static final LiveMusicController instance = new LiveMusicController();

    private final MusicController musicController = MusicController.getInstance();
    private String roomId;

    public static LiveMusicController getInstance() {
        return instance;
    }

    /**
     * The live in roomId is pushing: its music can play.
     */
    public void init(String roomId) {
        this.roomId = roomId;
        if (!musicController.isInit()) {
            musicController.init();
        }
    }

    /**
     * The live ended: the music stops and the rule is asked again for the next room.
     */
    public void destroy() {
        roomId = null;
        musicController.destroy();
    }

    public String getRoomId() {
        return roomId;
    }

    public void addListener(OnMusicListener listener) {
        musicController.addMusicListener(listener);
    }

    public void removeListener(OnMusicListener listener) {
        musicController.removeMusicListener(listener);
    }

    public int getLimitMusicConut() {
        return musicController.getLimitMusicConut();
    }

    public void setLimitMusicConut(int limitMusicConut) {
        musicController.setLimitMusicConut(limitMusicConut);
    }

    public List<MusicInfo> getMusicList() {
        return musicController.getMusicList();
    }

    public void add(List<MusicInfo> musicInfos) {
        musicController.add(musicInfos);
    }

    public void remove(MusicInfo musicInfo) {
        musicController.remove(musicInfo);
    }

    public int getCurrentPos() {
        return musicController.getCurrentPos();
    }

    public MusicInfo getCurrentMusic() {
        return musicController.getCurrentMusic();
    }

    public boolean isPlay() {
        return musicController.isPlay();
    }

    public boolean playMusic() {
        return musicController.playMusic();
    }

    public boolean playMusicByIndex(int pos) {
        return musicController.playMusicByIndex(pos);
    }

    public void pauseMusic() {
        musicController.pauseMusic();
    }

    public void resumeMusic() {
        musicController.resumeMusic();
    }

    public void stopMusic() {
        musicController.stopMusic();
    }
}
