// Stand-in for the Agora RTC SDK (io.agora.rtc2), which is not served here: the hidden engine
// behind RtcEngine.create(). It keeps the settings and reports events on one background thread.
// Audio mixing plays no sound: it keeps time through the file's own length and reports the end.
package io.agora.rtc2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the engine's settings under its own lock and runs every callback on one daemon thread, in
 * the order the events were posted. Unlike the Agora SDK, it records, plays and sends no audio and
 * joins no network channel. Volume reports list only the speakers set through
 * RtcEngine.remoteSpeaker.
 */
final class LocalRtcEngine extends RtcEngine implements IAudioEffectManager {

    private static final String TAG = "LocalRtcEngine";
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10000);
    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_STOPPED = 713;
    private static final int MIXING_FAILED = 714;
    private static final int REASON_CAN_NOT_OPEN = 701;
    private static final int REASON_STARTED_BY_USER = 720;
    private static final int REASON_ALL_LOOPS_COMPLETED = 723;
    private static final int REASON_STOPPED_BY_USER = 724;
    /** A file given as "/assets/name" is read from the app's assets. */
    private static final String ASSETS = "/assets/";

    private final Context context;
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
    private int mixingLength;
    /** The position when the mixing last started, resumed or sought, at mixingSince. */
    private int mixingPosition;
    private long mixingSince;
    /** Bumped by every start, seek, pause and stop: the end of an older run is not reported. */
    private int mixingRun;

    LocalRtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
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
                stopMixing();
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
        // The token is never checked. A zero uid takes the next number from a counter shared by
        // all engines, starting at 10000.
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
                // This is the last adjustRecordingSignalVolume value (100 by default), not a
                // measured microphone level as in the SDK.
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
        // Mixing plays no sound here. loopback and cycle are ignored, and the file counts as
        // played once before it ends with all loops completed, while the SDK repeats it cycle
        // times.
        int length = audioLength(filePath);
        return apply(() -> {
            stopMixing();
            if (length < 0) {
                post(() -> handler.onAudioMixingStateChanged(MIXING_FAILED, REASON_CAN_NOT_OPEN));
                return;
            }
            mixingFile = filePath;
            mixingLength = length;
            mixingPaused = false;
            seekMixing(startPos);
            post(() -> handler.onAudioMixingStateChanged(MIXING_PLAYING, REASON_STARTED_BY_USER));
        });
    }

    /** Under the lock: goes on from ms and, while playing, schedules the end of the file. */
    private void seekMixing(int ms) {
        mixingPosition = Math.max(0, Math.min(ms, mixingLength));
        mixingSince = System.currentTimeMillis();
        int run = ++mixingRun;
        if (!mixingPaused) {
            events.schedule(() -> finishMixing(run), mixingLength - mixingPosition, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs on the event thread when a run reaches the end of its file. */
    private void finishMixing(int run) {
        synchronized (this) {
            if (run != mixingRun || released) {
                return;
            }
            mixingFile = null;
            mixingRun++;
        }
        handler.onAudioMixingStateChanged(MIXING_STOPPED, REASON_ALL_LOOPS_COMPLETED);
    }

    /** Under the lock: ends the current mixing, if any, as stopped by the user. */
    private void stopMixing() {
        if (mixingFile != null) {
            mixingFile = null;
            mixingRun++;
            post(() -> handler.onAudioMixingStateChanged(MIXING_STOPPED, REASON_STOPPED_BY_USER));
        }
    }

    private int currentMixingPosition() {
        if (mixingFile == null) {
            return 0;
        }
        if (mixingPaused) {
            return mixingPosition;
        }
        return (int) Math.min(mixingLength, mixingPosition + System.currentTimeMillis() - mixingSince);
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
        return mixingFile == null && !released ? ERR_NOT_READY : apply(() -> {
            if (paused != mixingPaused) {
                int position = currentMixingPosition();
                mixingPaused = paused;
                seekMixing(position);
            }
        });
    }

    @Override
    public int stopAudioMixing() {
        return apply(this::stopMixing);
    }

    @Override
    public int setAudioMixingPosition(int ms) {
        return mixingFile == null && !released ? ERR_NOT_READY : apply(() -> seekMixing(ms));
    }

    @Override
    public synchronized int getAudioMixingCurrentPosition() {
        return released ? ERR_NOT_INITIALIZED : currentMixingPosition();
    }

    /**
     * The play length of a file in ms: from the header of a WAV file, else its size at 128 kbit/s
     * (compressed music); -1 when it cannot be read.
     */
    private int audioLength(String path) {
        try (InputStream in = path.startsWith(ASSETS) ? context.getAssets().open(path.substring(ASSETS.length()))
                : new FileInputStream(path)) {
            long size = path.startsWith(ASSETS) ? in.available() : new File(path).length();
            byte[] head = new byte[4096];
            int n = 0;
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) {
                n += r;
            }
            long byteRate = 0;
            if (n >= 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF") && new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                for (long at = 12; at + 8 <= n; at += 8 + littleEndian(head, (int) at + 4)) {
                    int chunk = (int) at;
                    String id = new String(head, chunk, 4, "US-ASCII");
                    if (id.equals("fmt ") && chunk + 20 <= n) {
                        byteRate = littleEndian(head, chunk + 16);
                    } else if (id.equals("data") && byteRate > 0) {
                        return (int) (littleEndian(head, chunk + 4) * 1000 / byteRate);
                    }
                }
            }
            // Files that are not WAV get an estimate: a 1,600,000-byte file gives 1600000 * 8 /
            // 128 = 100000 ms, whatever its real bit rate.
            return (int) (size * 8 / 128);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read " + path, e);
            return -1;
        }
    }

    private static long littleEndian(byte[] bytes, int at) {
        return (bytes[at] & 0xFFL) | (bytes[at + 1] & 0xFFL) << 8 | (bytes[at + 2] & 0xFFL) << 16 | (bytes[at + 3] & 0xFFL) << 24;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return apply(() -> recordingVolume = Math.max(0, Math.min(255, volume)));
    }

    private int store(String key, Object value) {
        return apply(() -> settings.put(key, value));
    }

    /**
     * These setters only store the value in the settings map. Unlike in the SDK, mutes, profiles,
     * log settings, parameters, mixing volume, voice effects and effect volumes change nothing
     * here.
     */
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
        // loopCount, pitch, pan, gain and publish are ignored. An effect never ends on its own, so
        // onAudioEffectFinished comes only from stopEffect or stopAllEffects, while the SDK
        // reports it when playback ends.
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
