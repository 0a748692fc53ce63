/*
 * Runs one RTC engine on its own Looper thread and gives the app calls for joining and leaving
 * channels, muting, audio mixing, sound effects and voice changes. The join, leave and exit calls
 * check which thread they are on. From any other thread they post a message to
 * WorkerThreadHandler, which calls the same method again on the worker thread, where the engine
 * work is done. run() creates the engine before it sets mReady, and it also creates
 * mWorkerHandler, so callers must start the thread and let waitForReady return before posting. The
 * remaining calls use the engine directly on the caller's thread, and most of them do nothing when
 * it has not been created.
 */
package com.solvora.audio.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.solvora.agora.AgoraManager;
import com.solvora.audio.R;
import com.solvora.audio.feature.music.MusicController;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.utils.StringUtils;

import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;

import java.util.ArrayList;

import manage.RoomConfigManager;

import model.RoomConfigInfo;

import util.CacheUtils;
import util.Logs;

public class WorkerThread extends Thread {
    private static final String TAG = "WorkerThread";

    /**
     * App id used when the engine is created; when empty, ensureRtcEngineReadyLock falls back to a
     * string resource.
     */
    private String appKeyId;
    /**
     * Holds the last non-null token given to any join method; posted joins pass null, so the token
     * stored at call time is the one used when the message runs.
     */
    private String authToken;
    /**
     * Last index passed to setAudioEffectPreset, 0 until the first call.
     */
    int mEffectPreset;
    /**
     * These codes are the only message values handleMessage dispatches; each maps back to the
     * public method that posted it.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010; // quit this thread
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    private static final int ACTION_WORKER_JOIN_CHANNEL_FOR_BROADCASTER = 0X2012;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;
    private static final int ACTION_WORKER_JOIN_CHANNEL_NO_SPEAKING = 0X2013;

    /**
     * Shared with the event handler; the constructor fills its uid, joins set mChannel and
     * leaveChannel resets it.
     */
    private EngineConfig mEngineConfig;
    private final MyEngineEventHandler mEngineEventHandler;

    /**
     * Assigned only inside run(), so it is null until the thread has started running; every
     * asynchronous branch dereferences it.
     */
    private WorkerThreadHandler mWorkerHandler;
    private RtcEngine mRtcEngine;

    /**
     * Volatile because the worker thread writes it while other threads poll it in waitForReady.
     */
    private volatile boolean mReady;

    /**
     * Polls every 20 ms and keeps polling after an interrupt, so it returns only once run() has
     * created the engine and set mReady.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logs.i(TAG, "wait for " + WorkerThread.class.getSimpleName());
        }
    }

    /**
     * Does not start the thread; the uid is read from default shared preferences and is 0 when the
     * key is absent.
     */
    public WorkerThread(String appKeyId) {
        this.appKeyId = appKeyId;
        mEngineConfig = new EngineConfig();
        mEngineConfig.mUid = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getInt("pOCXx_uid", 0);
        // The event handler is given the same config object, so both see the same uid and channel.
        mEngineEventHandler = new MyEngineEventHandler(mEngineConfig);
    }

    @Override
    public void run() {
        Logs.i(TAG, "start to run");
        // Looper.prepare must come first because the Handler built next binds to the current
        // thread's looper, which makes posted messages run on this thread.
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler(this);
        // The engine is built before mReady is set; if creation throws, run() ends and mReady
        // stays false.
        ensureRtcEngineReadyLock();
        mReady = true;
        // Blocks here handling messages until exit() quits the looper.
        Looper.loop();
    }

    /**
     * Joins as audience (role 2) and then, under single control, reapplies mic, music volume,
     * per-user mutes and speaker state from ARManager.
     */
    public final void joinChannel(final String channel, int uid, String token) {
        if (token != null) {
            authToken = token;
        }
        // Off the worker thread the channel is wrapped in a String array and the uid put in arg1;
        // the handler calls back with a null token, so authToken keeps the value stored just
        // above.
        if (Thread.currentThread() != this) {
            Logs.w(TAG, "=======++> joinChannel() - worker thread asynchronously " + channel + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[]{channel};
            envelop.arg1 = uid;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            // Leaving first means a join on a joined engine moves to the new channel and always
            // starts from no channel.
            mRtcEngine.leaveChannel();
            // 2: audience
            int roleResultCode = mRtcEngine.setClientRole(2);
            int joinResultCode = mRtcEngine.joinChannel(
                    authToken,
                    channel, "OpenVCallForGaming", uid);
            // The channel is recorded whatever joinResultCode says, so a failed join still leaves
            // it set.
            mEngineConfig.mChannel = channel;
            Logs.d(TAG, "=======++> joinChannel " + channel + " " + uid + " " + roleResultCode + "   resultCode: " + joinResultCode);
        }
        // These steps run after the join call whether or not it succeeded.
        if (ARManager.getInstance().isSingleControll()) {
            ARManager.getInstance().judgeMicState();
            MusicController.getInstance().adjustAudioVolume();
            ArrayList<String> mutedIds = ARManager.getInstance().getMutedIds();
            if (mutedIds != null) {
                for (String id: mutedIds) {
                    if (StringUtils.isNotEmpty(id)) {
                        // A non-numeric id makes parseInt throw; the catch is per id, so
                        // ["12","x","34"] still mutes 12 and 34.
                        try {
                            getRtcEngine().muteRemoteAudioStream(Integer.parseInt(id), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (ARManager.getInstance().isRoomMuted()) {
                ARManager.getInstance().enableSpeaker(true);
            }
        }
    }
    /**
     * Audience join that skips the ARManager steps; noSpeaking 1 mutes all remote audio after
     * joining and any other value unmutes it.
     */
    public final void joinChannel(final String channel, int uid, String token, int noSpeaking) {
        if (token != null) {
            authToken = token;
        }
        if (Thread.currentThread() != this) {
            Logs.w(TAG, "=======++> joinChannel() - worker thread asynchronously " + channel + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL_NO_SPEAKING;
            envelop.obj = new String[]{channel};
            envelop.arg1 = uid;
            envelop.arg2 = noSpeaking;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // 2: audience
            int roleResultCode = mRtcEngine.setClientRole(2);
            int joinResultCode = mRtcEngine.joinChannel(
                    authToken,
                    channel, "OpenVCallForGaming", uid);
            if (noSpeaking == 1) {
                mRtcEngine.muteAllRemoteAudioStreams(true);
            } else {
                mRtcEngine.muteAllRemoteAudioStreams(false);
            }

            mEngineConfig.mChannel = channel;
            Logs.d(TAG, "=======++> joinChannel " + channel + " " + uid + " " + roleResultCode + "   resultCode: " + joinResultCode);
        }

    }

    /**
     * Same flow as the audience variant but sets role 1 and marks AgoraManager as broadcaster
     * before joining.
     */
    public final void joinChannelForBroadcaster(final String channel, int uid, String token, int noSpeaking) {
        if (token != null) {
            authToken = token;
        }
        if (Thread.currentThread() != this) {
            Logs.w(TAG, "=======++> joinChannel() - worker thread asynchronously " + channel + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL_FOR_BROADCASTER;
            envelop.obj = new String[]{channel};
            envelop.arg1 = uid;
            envelop.arg2 = noSpeaking;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // 1: broadcaster
            int roleResultCode = mRtcEngine.setClientRole(1);
            AgoraManager.getInstance().setRoleBroadcaster(true);
            int joinResultCode = mRtcEngine.joinChannel(
                    authToken,
                    channel, "OpenVCallForGaming", uid);
            if (noSpeaking == 1) {
                mRtcEngine.muteAllRemoteAudioStreams(true);
            } else {
                mRtcEngine.muteAllRemoteAudioStreams(false);
            }

            mEngineConfig.mChannel = channel;
            Logs.d(TAG, "=======++> joinChannel " + channel + " " + uid + " " + roleResultCode + "   resultCode: " + joinResultCode);
        }

    }

    /**
     * Unlike the joins, posts the channel string itself rather than an array; the channel is only
     * logged, and the engine is not created here if absent.
     */
    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            Logs.w(TAG, "=======++> leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }

        // Resetting the config clears what the joins stored, even when no engine exists.
        mEngineConfig.reset();
        Logs.d(TAG, "=======++> leaveChannel " + channel);
    }

    /**
     * Runs on the caller's thread without posting and needs the engine to exist; returns the
     * setClientRole result code.
     */
    public int changeRole(boolean isSpeak, String channel) {
        int state;
        if (isSpeak) {
            AgoraManager.getInstance().setRoleBroadcaster(true);
            state = mRtcEngine.setClientRole(1);
        } else {
            AgoraManager.getInstance().setRoleBroadcaster(false);
            state = mRtcEngine.setClientRole(2);
        }
        return state;
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    /**
     * Off the worker thread it only posts QUIT; on the worker thread it clears mReady, quits the
     * looper so loop() in run returns, then releases the handler.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            Logs.w(TAG, "exit() - exit app thread asynchronously");
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        mReady = false;
        Logs.d(TAG, "exit() > start");
        try {
            // This branch only runs on the worker thread, so myLooper is the looper that run()
            // started.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // After release, any message still dispatched is logged and dropped instead of reaching
        // this thread.
        mWorkerHandler.release();
        Logs.d(TAG, "exit() > end");
    }

    /**
     * Static with an explicit reference so release() can cut the link to the thread.
     */
    private static final class WorkerThreadHandler extends Handler {
        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.mWorkerThread = thread;
        }

        public void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Released handlers ignore every message, including a second QUIT.
            if (mWorkerThread == null) {
                Logs.w(TAG, "=======++> handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    mWorkerThread.exit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL:
                    String[] joinArgs = (String[]) msg.obj;
                    // Passing null for the token keeps the authToken already stored.
                    mWorkerThread.joinChannel(joinArgs[0], msg.arg1, null);
                    break;
                case ACTION_WORKER_JOIN_CHANNEL_NO_SPEAKING:
                    String[] noSpeakingJoinArgs = (String[]) msg.obj;
                    mWorkerThread.joinChannel(noSpeakingJoinArgs[0], msg.arg1, null, msg.arg2);
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL:
                    String channel = (String) msg.obj;
                    mWorkerThread.leaveChannel(channel);
                    break;
                case ACTION_WORKER_JOIN_CHANNEL_FOR_BROADCASTER:
                    String[] broadcasterJoinArgs = (String[]) msg.obj;
                    mWorkerThread.joinChannelForBroadcaster(broadcasterJoinArgs[0], msg.arg1, null, msg.arg2);
                    break;
            }
        }
    }

    /**
     * Creates the engine once and returns the existing one afterwards; it is reached from run()
     * and the joins, all on the worker thread.
     */
    private RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            RoomConfigInfo configInfo = RoomConfigManager.getInstance().getRoomConfig();
            RoomConfigInfo.AgoraInfo agoraInfo = null;
            if (configInfo != null) {
                agoraInfo = configInfo.getAgoraInfo();
            }
            String appId = appKeyId;

            // Both app id sources empty raises a RuntimeException, which ends run() before mReady
            // is set.
            if (StringUtils.isEmpty(appId)) {
                appId = BaseApp.getInstance().getString(R.string.private_app_id);
            }
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }
            try {
                mRtcEngine = RtcEngine.create(BaseApp.getInstance(), appId, mEngineEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                Logs.e(TAG, e.getMessage());
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + e.getMessage());
            }
            // Defaults are MUSIC_STANDARD and CHATROOM ordinals with channel profile 1; when the
            // room config carries agora info, all three come from it instead.
            int musicMode = Constants.AudioProfile.MUSIC_STANDARD.ordinal();
            int roomMode = Constants.AudioScenario.CHATROOM.ordinal();
            int channelProfile = 1;
            if (agoraInfo != null) {
                channelProfile = agoraInfo.getChannelProfile();
                musicMode = agoraInfo.getMusicOption();
                roomMode = agoraInfo.getRoomOption();
            }
            mRtcEngine.setChannelProfile(channelProfile);
            mRtcEngine.setAudioProfile(musicMode, roomMode);
            // Reports speaker volumes every 200 ms with smoothing 3 and without local voice
            // activity detection.
            mRtcEngine.enableAudioVolumeIndication(200, 3, false);
            mRtcEngine.setLogFilter(15);
            mRtcEngine.setLogFile(AgoraLogUtils.getLogFilePath());
            // The cached flag defaults to true, and the engine parameter turning opensl off is set
            // only when the flag is false.
            boolean openSL = CacheUtils.getBoolean("OPEN_SL", true);
            if (!openSL) {
                mRtcEngine.setParameters("{\"che.audio.opensl\":false}");
            }
        }

        return mRtcEngine;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    //静音某人
    public int muteUser(int uid, boolean isMute) {
        if (mRtcEngine != null) {
            return mRtcEngine.muteRemoteAudioStream(uid, isMute);
        }
        return -1;
    }

    //静音所有人
    public int muteAll(boolean muteAll) {
        // Returns the SDK result, or -1 when no engine has been created.
        if (mRtcEngine != null) {
            return mRtcEngine.muteAllRemoteAudioStreams(muteAll);
        }
        return -1;
    }

    public void setAudioVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    public void startAudioMixing(String file) {
        if (mRtcEngine != null) {
            mRtcEngine.startAudioMixing(file, false, 1, 1);
        }

    }

    public void pauseAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.pauseAudioMixing();

        }
    }

    public void resumeAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.resumeAudioMixing();
        }
    }

    public void stopAudioMixing() {
        if (mRtcEngine != null) {
            mRtcEngine.stopAudioMixing();
        }
    }

    /**
     * Plays the file once at unchanged pitch, centred, at gain 100 and published to the channel,
     * under the caller's sound id.
     */
    public void playEffectOnly(String file, final int effectId) {
        if (mRtcEngine != null) {
            mRtcEngine.getAudioEffectManager().playEffect(effectId,
                    file, 0, 1.0, 0.f, 100.0, true);

        }
    }

    /**
     * Always uses sound id 1, so stopEffect(1) stops it and a second call reuses that id.
     */
    public void playEffect(String file) {
        if (mRtcEngine != null) {
            mRtcEngine.getAudioEffectManager().playEffect(1,
                    file, 0, 1.0, 0.f, 100.0, true);
        }
    }

    public void playEffect(String file, final int effectId) {
        if (mRtcEngine != null) {
            // Sets the volume of effect 211 to 100 before playing, whatever effectId is.
            mRtcEngine.getAudioEffectManager().setVolumeOfEffect(211, 100.0);
            mRtcEngine.getAudioEffectManager().playEffect(effectId,
                    file, 0, 1.0, 0.f, 100.0, true);

        }
    }

    public void stopEffect(int id) {
        if (mRtcEngine != null) {
            mRtcEngine.getAudioEffectManager().stopEffect(id);
        }
    }

    public void stopEffect() {
        if (mRtcEngine != null) {
            mRtcEngine.getAudioEffectManager().stopAllEffects();
        }
    }

    /**
     * Takes the volume first and the id second, the reverse of setVolumeOfEffect.
     */
    public void setEffectsVolume(int value, int id) {
        if (mRtcEngine != null) {
            mRtcEngine.getAudioEffectManager().setVolumeOfEffect(id, value);
        }
    }

    public void setEffectsVolume(final int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.getAudioEffectManager().setEffectsVolume(volume);
        }
    }

    public void adjustRecordingSignalVolume(final int level) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustRecordingSignalVolume(level);
        }
    }

    public void setAudioMixingPosition(final int pos) {
        if (mRtcEngine != null) {
            mRtcEngine.setAudioMixingPosition(pos);
        }
    }

    /**
     * Returns 0 when no engine exists, the same value as the start of the track.
     */
    public int getAudioMixingCurrentPosition() {
        if (mRtcEngine != null) {
            return mRtcEngine.getAudioMixingCurrentPosition();
        }
        return 0;
    }


    /**
     * No null check; the index is stored after the call, so getAudioEffectPreset returns the last
     * requested preset whatever the SDK returned.
     */
    public void setAudioEffectPreset(int index) {
        mRtcEngine.setAudioEffectPreset(index);
        this.mEffectPreset = index;
    }

    public int getAudioEffectPreset() {
        return mEffectPreset;
    }


    /**
     * Applies nothing when a value is out of range: pitch 0.5–2.0, freq 0–9, gain −15 to 15, dry
     * and wet −20 to 10, size 0–100; pitch 2.5 returns at once, while wetDelay and strength are
     * passed as given.
     */
    public void setVoice(double pitch, int freq, int gain, int dry, int wet, int size, int wetDelay, int strength) {
        if (pitch < 0.5 || pitch > 2.0 || freq < 0 || freq > 9 || gain < -15 || gain > 15
                || dry < -20 || dry > 10 || wet < -20 || wet > 10 || size < 0 || size > 100
                || gain < -15 || gain > 15 || gain < -15 || gain > 15) {
            return;
        }
        mRtcEngine.setLocalVoicePitch(pitch);
        // freq selects the equalizer band through fromInt and gain is applied to that band only.
        mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_FREQUENCY.fromInt(freq),
                gain);
        // The five reverb settings are applied one per call, in this order, each with its own
        // argument.
        mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE.AUDIO_REVERB_DRY_LEVEL, dry);
        mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE.AUDIO_REVERB_WET_LEVEL, wet);
        mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE.AUDIO_REVERB_ROOM_SIZE, size);
        mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE.AUDIO_REVERB_WET_DELAY, wetDelay);
        mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_TYPE.AUDIO_REVERB_STRENGTH, strength);
    }
}
