package com.solvora.agora;

/**
 * Whether this device currently speaks in the voice channel (broadcaster) or only listens.
 */
public class AgoraManager {
    private static final AgoraManager instance = new AgoraManager();

    private volatile boolean roleBroadcaster;

    public static AgoraManager getInstance() {
        return instance;
    }

    public boolean isRoleBroadcaster() {
        return roleBroadcaster;
    }

    public void setRoleBroadcaster(boolean roleBroadcaster) {
        this.roleBroadcaster = roleBroadcaster;
    }
}
