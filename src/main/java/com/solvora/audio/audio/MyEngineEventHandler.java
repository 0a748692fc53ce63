package com.solvora.audio.audio;

import agora.AudioEventHandler;

import android.util.Log;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import util.Logs;

/**
 * Relays engine callbacks to every registered AudioEventHandler. Handlers are called on whichever
 * thread the engine uses for callbacks.
 */
public class MyEngineEventHandler {
    private final String TAG = "MyEngineEventHandler";
    private final EngineConfig mConfig;

    public MyEngineEventHandler(EngineConfig config) {
        this.mConfig = config;
    }

    /**
     * Used as a concurrent set, and the value is always 0. Registering a handler twice keeps one
     * entry. The weakly consistent iterators never throw ConcurrentModificationException, so
     * handlers may be added or removed while a callback is being dispatched.
     */
    private final ConcurrentHashMap<AudioEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();


    public void addEventHandler(AudioEventHandler handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(AudioEventHandler handler) {
        this.mEventHandlerList.remove(handler);
    }

    public void removeAllEventHandler() {
        mEventHandlerList.clear();
    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Masking logs the uid as an unsigned 32-bit value, so -1 prints as 4294967295.
            Logs.d(TAG, "onUserJoined " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
            // Every registered handler receives the sound id unchanged.
            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();
                handler.onAudioEffectFinished(soundId);
            }
        }

        // Handlers get onAudioMixingFinished from onAudioMixingStateChanged instead of from here.
        @Override
        public void onAudioMixingFinished() {

        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            Logs.i(TAG,"mute : " + uid + "," + muted);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Logs.d(TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);

            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // A null speakers array dispatches nothing. Otherwise the array is wrapped as the
            // single element of the Object[] argument.
            if (speakers == null)
                return;
            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();

                handler.onExtraCallback(8, new Object[]{speakers});
            }
        }

        @Override
        public void onError(int err) {
            Logs.e(TAG, "==============================+> audio error: " + err);
            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();
                handler.onExtraCallback(9, err, "");

            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {

        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            // A null stats object dispatches nothing.
            if (stats != null) {
                Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

                while (it.hasNext()) {
                    AudioEventHandler handler = it.next();
                    handler.onExtraCallback(10, stats.uid, stats.quality, stats.networkTransportDelay, stats.audioLossRate);

                }

            }
        }


        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onConnectionLost() {
            Logs.d(TAG, "onConnectionLost");
            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();
                // One argument, where onConnectionStateChanged sends the state and its reason.
                handler.onExtraCallback(13, 3);

            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            Logs.d(TAG, "onConnectionStateChanged");
            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();
                // The state and reason are forwarded as they came.
                handler.onExtraCallback(13, state, reason);

            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logs.d(TAG, "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            Logs.i("123","=======> join channel succ " +channel +","+uid);
            // The uid is stored in the config before handlers are notified, so a handler reading
            // the config already sees it.
            mConfig.mUid = uid;

            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();

                handler.onJoinChannelSuccess(channel, uid, elapsed);

            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Logs.d(TAG, "onRejoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        }

        public void onWarning(int warn) {
            Logs.d(TAG, "onWarning " + warn);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Logs.d(TAG, "onAudioRouteChanged " + routing);
            Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

            while (it.hasNext()) {
                AudioEventHandler handler = it.next();
                handler.onExtraCallback(18, routing);

            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            Log.e("onAudioMixingState", "state:" + state + ",reasonCode:" + errorCode);
            // Only this state combined with either of these two error codes counts as finished.
            // Every other combination is only logged.
            if (state == 713 && (errorCode == 721 || errorCode == 723)) {
                Iterator<AudioEventHandler> it = mEventHandlerList.keySet().iterator();

                while (it.hasNext()) {
                    AudioEventHandler handler = it.next();
                    handler.onAudioMixingFinished();
                }

            }
        }
    };


}
