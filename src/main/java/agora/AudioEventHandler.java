package agora;

/**
 * The voice engine's events as the app listens to them. onExtraCallback carries the rest by type:
 * 8 speaker volumes, 9 an error code, 10 remote audio stats, 13 connection lost (3) or the
 * connection's new state and its reason, 18 audio route.
 */
public interface AudioEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onExtraCallback(int type, Object... data);

    void onAudioMixingFinished();

    void onAudioEffectFinished(int soundId);
}
