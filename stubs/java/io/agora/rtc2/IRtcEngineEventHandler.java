// Stand-in for the Agora RTC SDK (io.agora.rtc2), which is not served here; only the members
// the app calls. Every callback is a no-op to be overridden; they arrive on the engine's
// event thread.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RtcStats {
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
        public int networkTransportDelay;
        public int audioLossRate;
    }

    public void onUserJoined(int uid, int elapsed) { }
    public void onAudioEffectFinished(int soundId) { }
    public void onAudioMixingFinished() { }
    public void onUserMuteAudio(int uid, boolean muted) { }
    public void onUserOffline(int uid, int reason) { }
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { }
    public void onError(int err) { }
    public void onLeaveChannel(RtcStats stats) { }
    public void onRemoteAudioStats(RemoteAudioStats stats) { }
    public void onRtcStats(RtcStats stats) { }
    public void onConnectionLost() { }
    public void onConnectionStateChanged(int state, int reason) { }
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) { }
    public void onAudioRouteChanged(int routing) { }
    public void onAudioMixingStateChanged(int state, int reason) { }
}
