// Stand-in for the Agora RTC SDK (io.agora.rtc2), which is not served here; only the members
// the app calls. A real-time audio engine cannot be rebuilt here: LocalRtcEngine keeps the
// state and reports events on its own background thread, without any audio or network.
package io.agora.rtc2;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RtcEngine {

    private static LocalRtcEngine instance;

    /** Creates the engine; a previous one is destroyed first. Throws on a null/empty appId. */
    public static synchronized RtcEngine create(Context context, String appId,
                                                IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("appId is null or empty");
        }
        destroy();
        instance = new LocalRtcEngine(context, handler);
        return instance;
    }

    /** Releases the engine and stops its event thread; later calls on it return an error. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public abstract int leaveChannel();
    /** 1 = broadcaster, 2 = audience. */
    public abstract int setClientRole(int role);
    public abstract int joinChannel(String token, String channelName, String optionalInfo, int uid);
    public abstract int muteRemoteAudioStream(int uid, boolean muted);
    public abstract int muteAllRemoteAudioStreams(boolean muted);
    public abstract int setChannelProfile(int profile);
    public abstract int setAudioProfile(int profile, int scenario);
    public abstract int enableAudioVolumeIndication(int intervalMs, int smooth, boolean reportVad);
    public abstract int setLogFilter(int filter);
    public abstract int setLogFile(String filePath);
    public abstract int setParameters(String parameters);
    public abstract int adjustAudioMixingVolume(int volume);
    public abstract int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos);
    public abstract int pauseAudioMixing();
    public abstract int resumeAudioMixing();
    public abstract int stopAudioMixing();
    public abstract int setAudioMixingPosition(int ms);
    public abstract int getAudioMixingCurrentPosition();
    public abstract int adjustRecordingSignalVolume(int volume);
    public abstract int setAudioEffectPreset(int preset);
    public abstract int setLocalVoicePitch(double pitch);
    public abstract int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY band, int gain);
    public abstract int setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE type, int value);
    public abstract IAudioEffectManager getAudioEffectManager();

    /** Users on other devices who speak, by channel: uid to volume. */
    private static final Map<String, Map<Integer, Integer>> remoteSpeakers = new HashMap<>();

    /**
     * Stand-in only: a user on another device speaks in the channel at this volume (0 stops);
     * an engine in that channel reports them with its volume indications.
     */
    public static synchronized void remoteSpeaker(String channel, int uid, int volume) {
        Map<Integer, Integer> speakers = remoteSpeakers.get(channel);
        if (speakers == null) {
            speakers = new LinkedHashMap<>();
            remoteSpeakers.put(channel, speakers);
        }
        if (volume > 0) {
            speakers.put(uid, volume);
        } else {
            speakers.remove(uid);
        }
    }

    static synchronized Map<Integer, Integer> remoteSpeakers(String channel) {
        Map<Integer, Integer> speakers = remoteSpeakers.get(channel);
        return speakers == null ? new HashMap<Integer, Integer>() : new HashMap<>(speakers);
    }
}
