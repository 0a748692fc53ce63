package com.solvora.audio.feature.music;

import android.os.Environment;

import com.cynefen.common.utils.StorageUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import db.MusicInfo;

/**
 * The user's music library, kept on the device, the songs added last first.
 */
public class MusicManager {
    private static final String KEY_MUSIC = "music_list";
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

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

    /**
     * Null for a position the list does not hold (an emptied list, for one).
     */
    public MusicInfo get(int position) {
        return position >= 0 && position < musicList.size() ? musicList.get(position) : null;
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

    /**
     * The audio files of the device's music folder, by name.
     */
    public static List<MusicInfo> getDeviceMusics() {
        List<MusicInfo> songs = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && AUDIO_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                    songs.add(new MusicInfo(file.getAbsolutePath()));
                }
            }
        }
        return songs;
    }
}
