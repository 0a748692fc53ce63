package com.solvora.audio.ui.room.model;

import manage.RoomLimitManager;

import util.CacheUtils;

/**
 * The user's room settings: sending images to the chat, showing only gifts that concern them, and
 * big gift animations. The last two also give way while the room is overloaded (RoomLimitManager).
 */
public class RoomConfigModel {
    private static final String KEY_SEND_IMAGE = "room_send_image";
    private static final String KEY_LIMIT_GIFT_MESSAGE = "room_limit_gift_message";
    private static final String KEY_GIFT_SVGA = "room_gift_svga";
    private static final RoomConfigModel instance = new RoomConfigModel();

    public static RoomConfigModel getInstance() {
        return instance;
    }

    public boolean enableSendImage() {
        return CacheUtils.getBoolean(KEY_SEND_IMAGE, true);
    }

    public boolean isLimitGiftMessage() {
        return CacheUtils.getBoolean(KEY_LIMIT_GIFT_MESSAGE, false) || RoomLimitManager.getInstance().isLimitGiftMessage();
    }

    public boolean enableGiftSvga() {
        return CacheUtils.getBoolean(KEY_GIFT_SVGA, true) && RoomLimitManager.getInstance().isEnableGiftSvga();
    }
}
