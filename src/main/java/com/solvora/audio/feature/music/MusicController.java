/*
 * Drives room music playback through the ARManager audio engine as one shared instance: it keeps
 * an index into the MusicManager song list, maps that index onto playable songs with wrap-around
 * and a song-count limit, and starts, pauses, resumes and stops audio. init must run before
 * playback; it takes audio focus, pushes the current system music volume and registers for engine
 * callbacks, and destroy undoes these steps. When a song finishes, the engine callback moves to
 * the next song on the main thread and notifies the OnMusicListener instances. Audio focus changes
 * pause a playing song and later replay it at the saved position.
 */
package com.solvora.audio.feature.music;

import agora.AudioEventHandler;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solvora.audio.audio.ARManager;
import com.solvora.audio.feature.music.entity.DownloadSong;
import com.solvora.audio.feature.music.event.ResetMusicStateEvent;
import com.solvora.audio.helper.RoomOnlineUser.RoomOnlineUserLiteHelper;
import com.cynefen.common.ui.news.base.BaseApp;

import db.MusicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicController implements AudioEventHandler {


    private boolean isInit;
    /**
     * Number of songs from the start of the list that may be played; -1 means no limit, and songs
     * at or past this index are wrapped past or reported as -2.
     */
    private int limitMusicConut;
    /**
     * Position taken from getAudioCurrentPosition on a transient focus loss, sought back to when
     * focus returns.
     */
    private int currentPlayPos;
    /**
     * True only between a transient focus loss that paused a playing song and the next focus gain.
     */
    private boolean isCallInterruptPlaying;
    private int streamMusicVolume;
    private AudioManager audioManager;
    /**
     * Index of the current song in the music list; the wrap cases in getConvertMusicInfo rewrite
     * it when asked to.
     */
    private int currentPos = 0;
    private boolean isPlay;
    /**
     * Starts true so the first resumeMusic plays from the beginning; pauseMusic clears it so a
     * later resume continues the paused song instead.
     */
    private boolean isStop = true;

    private MusicController() {
    }

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://重新获取焦点，恢复被打断的播放
                    if (isCallInterruptPlaying) {
                        // In single-control mode playMusic posts playAudio one second later, so
                        // the seek is posted to run just after it there.
                        final int position = currentPlayPos;
                        playMusic();
                        if (ARManager.getInstance().isSingleControll()) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPlay) setAudioPosition(position);
                                }
                            }, 1000);
                        } else {
                            setAudioPosition(position);
                        }
                        currentPlayPos = 0;
                        isCallInterruptPlaying = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点，记录进度并暂停
                    // Focus events before init or after destroy are ignored; when nothing is
                    // playing, a ResetMusicStateEvent is posted instead of saving a position.
                    if (isInit) {
                        if (isPlay) {
                            isCallInterruptPlaying = true;
                            currentPlayPos = getAudioCurrentPosition();
                            pauseMusic();
                        } else {
                            new ResetMusicStateEvent().post();
                        }
                    }
                    break;
            }
        }
    };
    private List<OnMusicListener> onMusicListeners;
    private MusicManager musicManager;
    private ARManager arManager;

    /**
     * Lazy holder idiom: the instance is built on the first call, which is also when the instance
     * initializer creates the listener list and the MusicManager.
     */
    public static MusicController getInstance() {
        return MusicControllerHolder.INSTANCE;
    }

    private static class MusicControllerHolder {
        static final MusicController INSTANCE = new MusicController();
    }


    {
        arManager = ARManager.getInstance();
        onMusicListeners = new ArrayList<>();
        musicManager = new MusicManager();
    }

    public boolean isInit() {
        return isInit;
    }

    public int getLimitMusicConut() {
        return limitMusicConut;
    }

    public void setLimitMusicConut(int limitMusicConut) {
        this.limitMusicConut = limitMusicConut;
    }

    /**
     * Focus is requested on the voice-call stream, while the volume comes from the music stream
     * and is scaled to 0..100; for example 7 of a maximum 15 gives 700 / 15 = 46 with integer
     * division.
     */
    public void init() {
        isInit = true;
        audioManager = (AudioManager) BaseApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        streamMusicVolume = streamMusicVolume * 100 / maxVolume;
        if (streamMusicVolume > 100) streamMusicVolume = 100;
        adjustAudioVolume(streamMusicVolume);
        // Registers for engine callbacks so that onAudioMixingFinished reaches this instance.
        arManager.addMusicListener(this);
        loadMusic();
    }

    public void loadMusic() {
        musicManager.loadMusics();
    }

    /**
     * Stops audio and clears listeners, limit, positions and volume, so a later init starts again
     * from the first song with the system volume read afresh.
     */
    public void destroy() {
        isInit = false;
        stopMusic();
        arManager.removeMusicListener(this);
        streamMusicVolume = 0;
        onMusicListeners.clear();
        currentPos = 0;
        limitMusicConut = 0;
        currentPlayPos = 0;
        isCallInterruptPlaying = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusChange);
            audioManager = null;
        }
    }

    /**
     * Uses >= so a list exactly at the limit already counts as full, unlike isExperiedMusic, which
     * uses > and only holds once songs sit past the limit.
     */
    public boolean isOverLimitCount() {
        return limitMusicConut != -1 && getMusicList().size() >= limitMusicConut;
    }

    private void setAudioPosition(int position) {
        arManager.setAudioPosition(position);
    }

    private int getAudioCurrentPosition() {
        return arManager.getAudioCurrentPosition();
    }

    private boolean isExperiedMusic() {
        return limitMusicConut != -1 && getMusicList().size() > limitMusicConut;
    }

    /**
     * Maps a possibly out-of-range index to a song: -1 wraps to the last playable song, and the
     * index one past the playable range wraps to 0; other indexes go straight to MusicManager.
     * Only the wrap cases write currentPos, and only when isChange is set. For example, with 5
     * songs and a limit of 3, -1 gives index 2 and 3 gives index 0; with no limit and 5 songs, 5
     * gives 0.
     */
    private MusicInfo getConvertMusicInfo(int position, boolean isChange) {
        MusicInfo musicInfo;
        if (position == -1) {
            if (isExperiedMusic()) {
                if (isChange) currentPos = limitMusicConut - 1;
                musicInfo = musicManager.get(limitMusicConut - 1);
            } else {
                if (isChange) currentPos = getMusicList().size() - 1;
                musicInfo = musicManager.get(getMusicList().size() - 1);
            }
        } else if (isExperiedMusic() && position == limitMusicConut) {
            if (isChange) currentPos = 0;
            musicInfo = musicManager.get(0);
        } else {
            if (position == getMusicList().size()) {
                if (isChange) currentPos = 0;
                musicInfo = musicManager.get(0);
            } else {
                musicInfo = musicManager.get(position);
            }
        }
        return musicInfo;
    }

    public MusicInfo getCurrentMusic() {
        return getConvertMusicInfo(currentPos, false);
    }

    /**
     * Only looks ahead; the index is wrapped without moving currentPos.
     */
    public MusicInfo getNextMusic() {
        return getMusicInfoByPosition(currentPos + 1);
    }

    public MusicInfo getPreviousMusic() {
        return getMusicInfoByPosition(currentPos - 1);
    }

    public MusicInfo getMusicInfoByPosition(int position) {
        return getConvertMusicInfo(position, false);
    }

    /**
     * Returns false without touching state when the file is missing, empty or unreadable. In
     * single-control mode it joins the channel and starts the audio one second later on the main
     * thread. isPlay is already true during that delay; a pause, stop or destroy in it cancels the
     * start, and the next resume plays the song anew.
     */
    public boolean playMusic() {
        // Passing true lets a wrapped currentPos be stored back before the file check.
        MusicInfo musicInfo = getConvertMusicInfo(currentPos, true);
        if (isMusicFileNotExist(musicInfo)) return false;
        if (ARManager.getInstance().isSingleControll()) {
            ARManager.getInstance().joinChannel();
            isPlay = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isPlay) {
                        isStop = true;
                        return;
                    }
                    arManager.playAudio(musicInfo.getPath());
                }
            }, 1000);
            return true;
        }
        isPlay = true;
        arManager.playAudio(musicInfo.getPath());
        return true;
    }

    /**
     * Both pause and stop pass the room's online user count to ARManager.judgeConnectAgora after
     * halting audio.
     */
    public void pauseMusic() {
        isStop = false;
        isPlay = false;
        arManager.pauseAudio();
        ARManager.getInstance().judgeConnectAgora(RoomOnlineUserLiteHelper.getInstance().getOnlineUserCount());
    }

    public void stopMusic() {
        isStop = true;
        isPlay = false;
        arManager.stopAudio();
        ARManager.getInstance().judgeConnectAgora(RoomOnlineUserLiteHelper.getInstance().getOnlineUserCount());
    }

    public void resumeMusic() {
        // Restarts through playMusic when the song was stopped or never started, or when
        // single-control mode has left the channel, since there is then nothing to resume.
        if (isStop || (ARManager.getInstance().isSingleControll() && !ARManager.getInstance().isInChannel())) {
            playMusic();
            return;
        }
        isPlay = true;
        arManager.resumeAudio();
    }

    /**
     * currentPos moves before the play attempt and stays moved if the file check fails;
     * switchMusic relies on this and steps it back with resetPos.
     */
    public boolean nextMusic() {
        return playMusicByIndex(++currentPos);
    }

    public boolean previousMusic() {
        return playMusicByIndex(--currentPos);
    }

    /**
     * Same flow as playMusic but for a given index; currentPos is set to the song's real list
     * index only once playback is issued, which in single-control mode is after the one-second
     * delay.
     */
    public boolean playMusicByIndex(int pos) {
        Log.e("playMusicByIndex", "position：" + pos + "");
        MusicInfo musicInfo = getConvertMusicInfo(pos, true);
        if (isMusicFileNotExist(musicInfo)) return false;
        if (ARManager.getInstance().isSingleControll()) {
            ARManager.getInstance().joinChannel();
            isPlay = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isPlay) {
                        isStop = true;
                        return;
                    }
                    arManager.playAudio(musicInfo.getPath());
                    currentPos = getMusicList().indexOf(musicInfo);
                }
            }, 1000);
            return true;
        }
        isPlay = true;
        arManager.playAudio(musicInfo.getPath());
        currentPos = getMusicList().indexOf(musicInfo);
        return true;
    }

    public int getAudioVolume() {
        return streamMusicVolume;
    }

    /**
     * Does nothing before init; a stored volume of 0 is treated as unset and read again from the
     * system music stream with the same 0..100 scaling as init.
     */
    public void adjustAudioVolume() {
        if (audioManager != null) {
            if (streamMusicVolume == 0) {
                streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                streamMusicVolume = streamMusicVolume * 100 / maxVolume;
                if (streamMusicVolume > 100) streamMusicVolume = 100;
            }
            arManager.setAudioVolume(streamMusicVolume);
        }
    }

    public void adjustAudioVolume(int volume) {
        streamMusicVolume = volume;
        arManager.setAudioVolume(volume);
    }

    public List<MusicInfo> getMusicList() {
        return musicManager.getMusicList();
    }

    /**
     * Incoming songs whose path matches a song already in the list are removed in place from the
     * caller's list, one per existing song, before the rest are added. currentPos then moves
     * forward by the number actually added and is reset to 0 if that leaves it outside the list.
     */
    public void add(List<MusicInfo> musicInfos) {
        if (musicInfos == null || musicInfos.size() == 0) return;
        for (MusicInfo musicInfo : musicManager.getMusicList()) {
            Iterator<MusicInfo> it = musicInfos.iterator();
            while (it.hasNext()) {
                MusicInfo incoming = it.next();
                if (TextUtils.equals(musicInfo.getPath(), incoming.getPath())) {
                    it.remove();
                    break;
                }
            }
        }
        musicManager.add(musicInfos);
        currentPos += musicInfos.size();
        if (isInvalidForPosition(currentPos)) {
            currentPos = 0;
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void remove(MusicInfo musicInfo) {
        if (musicInfo == null) return;
        List<MusicInfo> musicInfos = new ArrayList<>();
        musicInfos.add(musicInfo);
        remove(musicInfos);
    }

    /**
     * Keeps currentPos on the current song when that song survives the removal, using its new
     * index. If the current song is removed, currentPos drops by its index within the removal list
     * and goes to 0 when past the end; for example, currentPos 4 with a removal list of [x,
     * current] gives 3. Nothing is removed when there is no current song.
     */
    public void remove(List<MusicInfo> musicInfos) {
        if (musicInfos == null || musicInfos.size() == 0) return;
        MusicInfo musicInfo = getCurrentMusic();
        if (musicInfo == null) return;
        int currentReversePosition = musicInfos.indexOf(musicInfo);
        if (currentReversePosition == -1)
            currentReversePosition = 0;
        musicManager.remove(musicInfos);
        int position = musicManager.get(musicInfo);
        if (position >= 0) {
            currentPos = position;
        } else {
            currentPos = currentPos - currentReversePosition;
            if (currentPos >= musicManager.getMusicListSize()) {
                moveToFirst();
            }
        }
    }

    private boolean isInvalidForPosition(int position) {
        return position >= musicManager.getMusicListSize() || position < 0;
    }

    private void moveToFirst() {
        currentPos = 0;
    }

    private void moveToLast() {
        currentPos = musicManager.getMusicListSize() - 1;
    }

    public void addMusicListener(OnMusicListener listener) {
        if (listener != null) {
            this.onMusicListeners.add(listener);
        }
    }

    /**
     * Matches by musicId and skips songs without one; returns the index, -2 when the song sits at
     * or past the limit, or -1 when it is absent.
     */
    public int getPosByDownloadSong(DownloadSong song) {
        for (int i = 0; i < musicManager.getMusicList().size(); i++) {
            MusicInfo musicInfo = musicManager.getMusicList().get(i);
            if (TextUtils.isEmpty(musicInfo.getMusicId())) {
                continue;
            }
            if (musicInfo.getMusicId().equals(song.getMusicId())) {
                if (limitMusicConut != -1 && i >= limitMusicConut) {
                    return -2;
                }
                return i;
            }
        }
        return -1;
    }

    public void removeMusicListener(OnMusicListener listener) {
        onMusicListeners.remove(listener);
    }

    /**
     * Engine callback moved onto the main thread; it is dropped after destroy, and the next song
     * is started before listeners receive onMusicEnd.
     */
    @Override
    public void onAudioMixingFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isInit) return;
                switchMusic();
                for (OnMusicListener listener : onMusicListeners) {
                    listener.onMusicEnd();
                }
            }
        });
    }

    /**
     * Pauses, then tries the next song. On failure it purges every song whose file is missing,
     * empty or unreadable, reports onMusicError, steps currentPos back one so the retry's
     * increment lands on the index remove settled on, and recurses; the empty-list check stops it
     * once no songs remain.
     */
    private void switchMusic() {
        if (musicManager.getMusicListSize() <= 0) return;
        pauseMusic();
        if (!nextMusic()) {
            checkAllMusicInfosAndUpdateDB();
            for (OnMusicListener listener : onMusicListeners) {
                listener.onMusicError();
            }
            resetPos();
            switchMusic();

        }
    }

    private void checkAllMusicInfosAndUpdateDB() {
        List<MusicInfo> musicInfos = new ArrayList<>();
        for (MusicInfo musicInfo : musicManager.getMusicList()) {
            if (isMusicFileNotExist(musicInfo)) {
                musicInfos.add(musicInfo);
            }
        }
        remove(musicInfos);
    }

    /**
     * Wraps to the last song when the decrement leaves the list, for example going from 0 to -1.
     */
    private void resetPos() {
        currentPos--;
        if (isInvalidForPosition(currentPos)) {
            moveToLast();
        }
    }

    /**
     * A song counts as missing when it is null, has an empty path, or its file does not exist, is
     * zero bytes or cannot be read.
     */
    private boolean isMusicFileNotExist(MusicInfo musicInfo) {
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.getPath())) {
            return true;
        }
        File file = new File(musicInfo.getPath());
        if (!file.exists() || file.length() == 0 || !file.canRead()) return true;
        return false;
    }

    /**
     * Engine callbacks that this controller does not act on.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onAudioEffectFinished(int soundId) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }
}
