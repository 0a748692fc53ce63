package com.solvora.audio.audio;

import com.solvora.agora.AgoraManager;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.mic.model.MicModel;
import com.solvora.audio.ui.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import agora.AudioEventHandler;

/**
 * The room's voice channel: joins and leaves it through the engine, switches the user between
 * listening and speaking as their seat says, and keeps the local mutes (users muted by hand, the
 * whole room muted, and speakers heard from no seat once one was seen there). The engine's music
 * is the room's background music or a KTV song; only the background music's end reaches the music
 * listeners.
 */
public class ARManager {
    private static final ARManager instance = new ARManager();

    private final AudioInterface audio = new AGAudioManager();
    private final ArrayList<String> mutedIds = new ArrayList<>();
    private boolean initialized;
    private String roomId;
    private int uid;
    private String token;
    private volatile boolean inChannel;
    private boolean roomMuted;
    private String stealthId;
    private final List<AudioEventHandler> musicListeners = new CopyOnWriteArrayList<>();
    /**
     * A KTV song holds the engine's music.
     */
    private volatile boolean songMixing;

    private final AudioEventHandler channelState = new AudioEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            inChannel = channel != null && channel.equals(roomId);
            judgeMicState();
        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
        }

        @Override
        public void onAudioMixingFinished() {
            if (songMixing) {
                songMixing = false;
                return;
            }
            for (AudioEventHandler listener : musicListeners) {
                listener.onAudioMixingFinished();
            }
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
        }
    };

    public static ARManager getInstance() {
        return instance;
    }

    /**
     * The app's one voice engine, which a one-to-one call shares with the rooms.
     */
    public AudioInterface getAudio() {
        return audio;
    }

    private synchronized void ensureInit() {
        if (!initialized) {
            audio.init(null);
            audio.addEventHandler(channelState);
            initialized = true;
        }
    }

    /**
     * Enters the room's voice channel as a listener.
     */
    public void joinRoom(String roomId, int uid, String token) {
        ensureInit();
        this.roomId = roomId;
        this.uid = uid;
        this.token = token;
        mutedIds.clear();
        stealthId = null;
        audio.joinChannel(roomId, uid, token);
    }

    /**
     * Joins the current room's channel again (after it was left for lack of listeners).
     */
    public void joinChannel() {
        if (roomId != null) {
            ensureInit();
            audio.joinChannel(roomId, uid, token);
        }
    }

    public void leaveRoom() {
        if (roomId == null) {
            return;
        }
        audio.leaveChannel(roomId);
        AgoraManager.getInstance().setRoleBroadcaster(false);
        inChannel = false;
        roomId = null;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isInChannel() {
        return inChannel;
    }

    /**
     * The voice room drives the engine on its own (no live stream shares it).
     */
    public boolean isSingleControll() {
        return roomId != null;
    }

    /**
     * Speaks when the user holds an open seat, listens otherwise (once the channel is joined).
     */
    public void judgeMicState() {
        MicModel micModel = RoomHelper.getInstance().getMicModel();
        int me = RoomModel.getInstance().getUserId();
        boolean speaking = micModel != null && micModel.isInMicList(me) != -1 && !micModel.getMicIsClose(me);
        enableMic(speaking);
    }

    public int enableMic(boolean enable) {
        if (!inChannel) {
            return -1;
        }
        return audio.enableMic(enable, roomId);
    }

    /**
     * Leaves the channel while nobody else is in the room and no music plays; joins it again when
     * somebody is.
     */
    public void judgeConnectAgora(int onlineCount) {
        if (onlineCount > 1 && !inChannel) {
            joinChannel();
        } else if (onlineCount <= 1 && inChannel) {
            audio.leaveChannel(roomId);
            inChannel = false;
        }
    }

    public ArrayList<String> getMutedIds() {
        return mutedIds;
    }

    public boolean isRoomMuted() {
        return roomMuted;
    }

    /**
     * Mutes (true) or unmutes the whole room's sound.
     */
    public void enableSpeaker(boolean muted) {
        roomMuted = muted;
        audio.muteAll(muted);
    }

    /**
     * A speaker heard from no seat was already seen once (the stealth id): from now on such
     * speakers are muted.
     */
    public boolean isStealthMute() {
        return stealthId != null;
    }

    public void setStealthId(String stealthId) {
        this.stealthId = stealthId;
    }


    public void muteAudioByError(int uid, boolean mute) {
        audio.muteUser(uid, mute);
        String id = String.valueOf(uid);
        mutedIds.remove(id);
        if (mute) {
            mutedIds.add(id);
        }
    }

    public void setAGEventHandler(AudioEventHandler handler) {
        ensureInit();
        audio.addEventHandler(handler);
    }

    public void removeAGEventHandler(AudioEventHandler handler) {
        audio.removeEventHandler(handler);
    }

    public void addMusicListener(AudioEventHandler handler) {
        ensureInit();
        musicListeners.add(handler);
    }

    public void removeMusicListener(AudioEventHandler handler) {
        musicListeners.remove(handler);
    }

    public void playAudio(String path) {
        songMixing = false;
        audio.playAudio(path);
    }

    /**
     * Plays a KTV song's accompaniment as the engine's music: its end is the song's, not the end
     * of the background music, which stays as it was.
     */
    public void playSong(String path) {
        songMixing = true;
        audio.playAudio(path);
    }

    public void pauseAudio() {
        audio.pauseAudio();
    }

    public void resumeAudio() {
        audio.resumeAudio();
    }

    public void stopAudio() {
        songMixing = false;
        audio.stopAudio();
    }

    public void stopEffect() {
        audio.stopEffect();
    }

    public void playEffectOnly(String path, int effectId) {
        audio.playEffectOnly(path, effectId);
    }

    public void setEffectsVolume(int volume, int effectId) {
        audio.setEffectsVolume(volume, effectId);
    }

    public void setAudioVolume(int volume) {
        audio.setAudioVolume(volume);
    }

    public void setAudioPosition(int position) {
        audio.setAudioPosition(position);
    }

    public int getAudioCurrentPosition() {
        return audio.getAudioCurrentPosition();
    }
}
