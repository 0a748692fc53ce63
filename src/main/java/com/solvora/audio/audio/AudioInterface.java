/*
 * ARManager holds one implementation behind this interface. It calls init once, with null, and
 * registers its own handler before any join. It then forwards channel, microphone, mute, music and
 * effect calls to it. Event handlers added here receive the engine's callbacks, including the end
 * of the playing music.
 */
package com.solvora.audio.audio;

import agora.AudioEventHandler;

/**
 * The voice engine as the room uses it: channel, microphone role, background music and effects.
 */
public interface AudioInterface {
    /**
     * ARManager calls this once, passing null, before it adds handlers or joins.
     */
    void init(String appId);

    void addEventHandler(AudioEventHandler eventHandler);

    void removeEventHandler(AudioEventHandler eventHandler);

    void removeAllEventHandler();

    void joinChannel(String channel, int uid, String token);

    void joinChannelForBroadcaster(String channel, int uid, String token, int noSpeaking);

    void leaveChannel(String channel);

    /**
     * ARManager returns this result as-is and uses -1 itself when it is not in the channel.
     */
    int enableMic(boolean enable, String channelName);

    /**
     * ARManager keeps its own list of the muted uids as strings next to this call.
     */
    int muteUser(int uid, boolean mute);

    int muteAll(boolean mute);

    void setAudioVolume(int volume);

    /**
     * ARManager plays both room background music and KTV songs through this single call.
     */
    void playAudio(String audioUrl);

    void playEffectOnly(String audioUrl, int audioId);

    void playEffect(String id);

    void playEffect(String url, int effectId);

    void stopEffect(int audioId);

    void pauseAudio();

    void resumeAudio();

    void stopAudio();

    void stopEffect();

    void setEffectsVolume(int volume, int audioId);

    void setEffectsVolume(int volume);

    void adjustRecordingSignalVolume(int volume);

    void setAudioPosition(int position);

    int getAudioCurrentPosition();

    void destory();

    void setAudioEffectPreset(int type);

    int getAudioEffectPreset();

    void setVoice(double pitch, int band, int gain, int dry, int wet, int roomSize, int wetDelay, int strength);
}
