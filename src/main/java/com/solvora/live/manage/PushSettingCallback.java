package com.solvora.live.manage;

/**
 * The live screen behind the push setup panel: it starts the push the panel opened, and applies
 * the panel's beauty and camera settings.
 */
public interface PushSettingCallback {
    void startPush(String roomId, String streamId, String title);

    void beautyChange(boolean enable);

    void changeCamera(boolean enable);
}
