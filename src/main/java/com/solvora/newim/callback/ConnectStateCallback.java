package com.solvora.newim.callback;

/**
 * status: 2 joined, 3 reconnecting, 4 lost (the room must be entered again).
 */
public interface ConnectStateCallback {
    void onConnected(int status);
}
