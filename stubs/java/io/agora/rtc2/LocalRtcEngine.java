// Stand-in for the Agora RTC SDK (io.agora.rtc2), which is not served here: the hidden engine
// behind RtcEngine.create(). It keeps the settings and reports events on one background thread.
package io.agora.rtc2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class LocalRtcEngine extends RtcEngine implements IAudioEffectManager {

    private static final String TAG = "LocalRtcEngine";
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10000);

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine-events");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<Integer, String> effects = new LinkedHashMap<>();

    private boolean released;
    private String channel;
    private int role = 2;
    private int recordingVolume = 100;
    private ScheduledFuture<?> volumeTask;
    /** Only touched on the event thread, so volume reports never precede the join event. */
    private boolean joinReported;
    private String mixingFile;
    private boolean mixingPaused;
    private int mixingPosition;

    LocalRtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler != null ? handler : new IRtcEngineEventHandler() { };
    }

    synchronized void release() {
        released = true;
        channel = null;
        if (volumeTask != null) {
            volumeTask.cancel(false);
        }
        events.shutdown(); // events already posted are still delivered
    }

    /** Runs the change under the lock and returns 0, or an error once the engine is released. */
    private synchronized int apply(Runnable change) {
        if (released) {
            return ERR_NOT_INITIALIZED;
        }
        change.run();
        return 0;
    }

    private void post(Runnable event) {
        events.execute(() -> {
            try {
                event.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "event handler failed", e);
            }
        });
    }

    @Override
    public synchronized int leaveChannel() {
        return apply(() -> {
            if (channel != null) {
                channel = null;
                post(() -> {
                    joinReported = false;
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                });
            }
        });
    }

    @Override
    public int setClientRole(int newRole) {
        return newRole == 1 || newRole == 2 ? apply(() -> role = newRole) : ERR_INVALID_ARGUMENT;
    }

    @Override
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        int left = leaveChannel();
        if (left != 0) {
            return left;
        }
        int assigned = uid != 0 ? uid : NEXT_UID.getAndIncrement();
        long start = System.currentTimeMillis();
        channel = channelName;
        post(() -> {
            joinReported = true;
            handler.onJoinChannelSuccess(channelName, assigned, (int) (System.currentTimeMillis() - start));
        });
        return 0;
    }

    @Override
    public synchronized int enableAudioVolumeIndication(int intervalMs, int smooth, boolean reportVad) {
        return apply(() -> {
            if (volumeTask != null) {
                volumeTask.cancel(false);
                volumeTask = null;
            }
            if (intervalMs > 0) {
                volumeTask = events.scheduleAtFixedRate(this::reportVolume, intervalMs, intervalMs,
                        TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Runs on the event thread: reports the local speaker (broadcasters only) and the channel's
     * remote speakers while in a channel.
     */
    private void reportVolume() {
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
        synchronized (this) {
            if (!joinReported || channel == null || released) {
                return;
            }
            Map<Integer, Integer> remote = remoteSpeakers(channel);
            speakers = new IRtcEngineEventHandler.AudioVolumeInfo[(role == 1 ? 1 : 0) + remote.size()];
            if (role == 1) {
                speakers[0] = new IRtcEngineEventHandler.AudioVolumeInfo();
                speakers[0].uid = 0;
                speakers[0].volume = recordingVolume;
            }
            int i = role == 1 ? 1 : 0;
            for (Map.Entry<Integer, Integer> speaker : remote.entrySet()) {
                speakers[i] = new IRtcEngineEventHandler.AudioVolumeInfo();
                speakers[i].uid = speaker.getKey();
                speakers[i++].volume = speaker.getValue();
            }
        }
        try {
            handler.onAudioVolumeIndication(speakers, speakers.length > 0 ? speakers[0].volume : 0);
        } catch (RuntimeException e) {
            Log.e(TAG, "volume handler failed", e); // keeps the periodic task alive
        }
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        return apply(() -> {
            mixingFile = filePath;
            mixingPaused = false;
            mixingPosition = Math.max(0, startPos);
            post(() -> handler.onAudioMixingStateChanged(710, 0));
        });
    }

    @Override
    public int pauseAudioMixing() {
        return setMixingPaused(true);
    }

    @Override
    public int resumeAudioMixing() {
        return setMixingPaused(false);
    }

    private synchronized int setMixingPaused(boolean paused) {
        return mixingFile == null && !released ? ERR_NOT_READY : apply(() -> mixingPaused = paused);
    }

    @Override
    public int stopAudioMixing() {
        return apply(() -> {
            if (mixingFile != null) {
                mixingFile = null;
                mixingPaused = false;
                mixingPosition = 0;
                post(() -> handler.onAudioMixingStateChanged(713, 723));
            }
        });
    }

    @Override
    public int setAudioMixingPosition(int ms) {
        return apply(() -> mixingPosition = ms);
    }

    @Override
    public synchronized int getAudioMixingCurrentPosition() {
        return released ? ERR_NOT_INITIALIZED : mixingPosition;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return apply(() -> recordingVolume = Math.max(0, Math.min(255, volume)));
    }

    private int store(String key, Object value) {
        return apply(() -> settings.put(key, value));
    }

    @Override public int muteRemoteAudioStream(int uid, boolean muted) { return store("muteRemote." + uid, muted); }
    @Override public int muteAllRemoteAudioStreams(boolean muted) { return store("muteAllRemote", muted); }
    @Override public int setChannelProfile(int profile) { return store("channelProfile", profile); }
    @Override public int setAudioProfile(int profile, int scenario) { return store("audioProfile", profile + "/" + scenario); }
    @Override public int setLogFilter(int filter) { return store("logFilter", filter); }
    @Override public int setLogFile(String filePath) { return store("logFile", filePath); }
    @Override public int setParameters(String parameters) { return store("parameters", parameters); }
    @Override public int adjustAudioMixingVolume(int volume) { return store("mixingVolume", volume); }
    @Override public int setAudioEffectPreset(int preset) { return store("effectPreset", preset); }
    @Override public int setLocalVoicePitch(double pitch) { return store("voicePitch", pitch); }
    @Override public int setEffectsVolume(double volume) { return store("effectsVolume", volume); }
    @Override public int setVolumeOfEffect(int soundId, double volume) { return store("effectVolume." + soundId, volume); }

    @Override
    public int setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY band, int gain) {
        return band == null ? ERR_INVALID_ARGUMENT : store("equalization." + band, gain);
    }

    @Override
    public int setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE type, int value) {
        return type == null ? ERR_INVALID_ARGUMENT : store("reverb." + type, value);
    }

    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return this;
    }

    // IAudioEffectManager: a map of playing effects; stopping one reports onAudioEffectFinished.

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan,
                          double gain, boolean publish) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        return apply(() -> effects.put(soundId, filePath));
    }

    @Override
    public int stopEffect(int soundId) {
        return apply(() -> {
            if (effects.remove(soundId) != null) {
                post(() -> handler.onAudioEffectFinished(soundId));
            }
        });
    }

    @Override
    public int stopAllEffects() {
        return apply(() -> {
            for (Integer id : new ArrayList<>(effects.keySet())) {
                effects.remove(id);
                post(() -> handler.onAudioEffectFinished(id));
            }
        });
    }
}
