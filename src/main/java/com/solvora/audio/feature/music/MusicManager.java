package com.solvora.audio.feature.music;

import com.cynefen.common.utils.StorageUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import db.MusicInfo;

/**
 * The user's music library, kept on the device, the songs added last first.
 */
public class MusicManager {
    private static final String KEY_MUSIC = "music_list";

    private final List<MusicInfo> musicList = new ArrayList<>();

    public void loadMusics() {
        List<MusicInfo> stored = StorageUtils.getValue(KEY_MUSIC, new TypeToken<List<MusicInfo>>() {
        }.getType(), null);
        musicList.clear();
        if (stored != null) {
            musicList.addAll(stored);
        }
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    public int getMusicListSize() {
        return musicList.size();
    }

    public MusicInfo get(int position) {
        return musicList.get(position);
    }

    public int get(MusicInfo musicInfo) {
        return musicList.indexOf(musicInfo);
    }

    /**
     * New songs go to the head of the list (MusicController moves its position on by their count).
     */
    public void add(List<MusicInfo> musicInfos) {
        musicList.addAll(0, musicInfos);
        StorageUtils.putValue(KEY_MUSIC, musicList);
    }

    public void remove(List<MusicInfo> musicInfos) {
        musicList.removeAll(musicInfos);
        StorageUtils.putValue(KEY_MUSIC, musicList);
    }
}
