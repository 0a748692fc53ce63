package com.solvora.audio.audio;

import agora.AudioEventHandler;

/**
 * Forwards every call to a single WorkerThread. Until init has run, each call does nothing, and
 * calls with a result return -1 or 0.
 */
public class AGAudioManager implements AudioInterface{

    private WorkerThread mWorkerThread;
    private String appKey;

    @Override
    public void init(String appId) {

        // The first init starts the worker and blocks until it is ready, so later calls never
        // reach a worker that is still starting.
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(appId);
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        } else {

            // A repeated init with the same appId keeps the current worker. A different appId
            // ends it and replaces it with a newly started and readied worker.
            if(appKey !=null && !appKey.equals(appId)){
                destory();
                mWorkerThread = new WorkerThread(appId);
                mWorkerThread.start();
                mWorkerThread.waitForReady();
            }

        }

        // This is recorded after the worker is ready and is what the next init compares against.
        appKey = appId ;
    }

    @Override
    public void addEventHandler(AudioEventHandler eventHandler) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.eventHandler().addEventHandler(eventHandler);
    }

    @Override
    public void removeEventHandler(AudioEventHandler eventHandler) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.eventHandler().removeEventHandler(eventHandler);
    }

    @Override
    public void removeAllEventHandler() {
        if (mWorkerThread == null)
            return;
        mWorkerThread.eventHandler().removeAllEventHandler();
    }

    @Override
    public void joinChannel(String channel, int uid, String token) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.joinChannel(channel,  uid, token);
    }
    @Override
    public void joinChannelForBroadcaster(String channel, int uid, String token, int noSpeaking) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.joinChannelForBroadcaster(channel,  uid, token, noSpeaking);
    }

    @Override
    public void leaveChannel(String channel) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.leaveChannel(channel);
    }

    @Override
    public int enableMic(boolean enable, String channelName) {
        // Returns -1 without a worker, otherwise the worker's result.
        if (mWorkerThread == null)
            return -1;
        return mWorkerThread.changeRole(enable, channelName);
    }

    @Override
    public int muteUser(int uid, boolean mute) {
        if (mWorkerThread == null)
            return -1;
        return  mWorkerThread.muteUser(uid, mute);
    }

    @Override
    public int muteAll(boolean mute){
        if (mWorkerThread == null)
            return -1;
        return  mWorkerThread.muteAll( mute);
    }

    @Override
    public void setAudioVolume( int volumn){
        if (mWorkerThread == null)
            return;
         // The value is passed through unchanged, with no range check here.
         mWorkerThread.setAudioVolume(volumn);
    }
    @Override
    public void playAudio(String audioUrl) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.startAudioMixing(audioUrl);
    }
    /**
     * 单纯播放音效
     * @param audioUrl
     * @param audioId
     */
    @Override
    public void playEffectOnly(String audioUrl, int audioId) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.playEffect( audioUrl, audioId);
    }

    /**
     * 播放音效
     * @param id
     */
    @Override
    public void playEffect(String id) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.playEffect( id);
    }

    /**
     * 播放音效
     * @param url
     * @param effectId
     */
    @Override
    public void playEffect(String url, int effectId) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.playEffect( url, effectId);
    }

    /**
     * 停止播放指定音效
     */
    @Override
    public void stopEffect(int audioId) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.stopEffect(audioId);
    }

    @Override
    public void pauseAudio() {
        if (mWorkerThread == null)
            return;
        mWorkerThread.pauseAudioMixing();
    }

    @Override
    public void resumeAudio() {
        if (mWorkerThread == null)
            return;
        mWorkerThread.resumeAudioMixing();
    }

    @Override
    public void stopAudio() {
        if (mWorkerThread == null)
            return;
        mWorkerThread.stopAudioMixing();
    }

    /**
     * 停止播放音效
     */
    @Override
    public void stopEffect() {
        if (mWorkerThread == null)
            return;
        mWorkerThread.stopEffect();
    }

    /**
     * 音量调节
     * @param volume
     * @param audioId
     */
    @Override
    public void setEffectsVolume(int volume, int audioId) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.setEffectsVolume(volume, audioId);
    }

    /**
     * 音效音量调节
     * @param volume
     */
    @Override
    public void setEffectsVolume(int volume) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.setEffectsVolume(volume);
    }

    /**
     * 调节麦克风音量
     * @param volume
     */
    @Override
    public void adjustRecordingSignalVolume(int volume) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.adjustRecordingSignalVolume(volume);
    }

    /**
     * 拖动bgm按照进度来显示
     * @param position
     */
    @Override
    public void setAudioPosition(int position) {
        if (mWorkerThread == null)
            return;
        mWorkerThread.setAudioMixingPosition(position);
    }

    @Override
    public int getAudioCurrentPosition() {
        // Reports position 0 when there is no worker.
        if (mWorkerThread == null)
            return 0;
        else
            return mWorkerThread.getAudioMixingCurrentPosition();
    }

    @Override
    public void destory() {
        // Ends the worker's looper and blocks until the thread has ended. An interruption is only
        // printed, and the reference is cleared either way. After this, calls are no-ops again
        // until init creates a new worker.
        if (mWorkerThread != null) {
            try {
                mWorkerThread.exit();
                mWorkerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWorkerThread = null;
        }



    }

    @Override
    public void setAudioEffectPreset(int type) {
        if(mWorkerThread!=null){
            mWorkerThread.setAudioEffectPreset(type);
        }
    }

    @Override
    public int getAudioEffectPreset() {
        // Reports preset 0 when there is no worker.
        if(mWorkerThread!=null){
            return mWorkerThread.getAudioEffectPreset();
        }

        return 0;
    }

    @Override
    public void setVoice(double pitch, int band, int gain, int dry, int wet, int roomSize, int wetDelay, int strength) {
        if(mWorkerThread!=null){
            mWorkerThread.setVoice(pitch,band,gain,dry,wet,roomSize,wetDelay,strength);
        }
    }


}
