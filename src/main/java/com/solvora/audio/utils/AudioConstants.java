/*
 * Groups plain string constants by analytics event: an EVENT_ name is followed by the KEY_
 * parameter names and VALUE_ strings listed with it, while the origin key and its values stand on
 * their own. As compile-time constants, they are copied into calling classes, so a changed value
 * needs those classes rebuilt.
 */
package com.solvora.audio.utils;

/**
 * Analytics event names, parameter keys and values of the voice-room module.
 */
public class AudioConstants {
    public static final String EVENT_ERROR = "error";
    public static final String KEY_ERROR_INTERFACE = "interface";
    public static final String KEY_ERROR_MSG = "msg";

    public static final String EVENT_SEND_CHATROOM_MESSAGE = "send_chatroom_message";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String VALUE_MESSAGE_TEXTEMOJI = "textemoji";
    public static final String VALUE_MESSAGE_IMAGE = "image";
    /**
     * KEY_SEND_CHARACTER is listed with the four VALUE_ROLE_ strings below.
     */
    public static final String KEY_SEND_CHARACTER = "character";
    public static final String VALUE_ROLE_MEMBER = "member";
    public static final String VALUE_ROLE_MANAGER = "manager";
    public static final String VALUE_ROLE_OWNER = "owner";
    public static final String VALUE_ROLE_GUEST = "guest";

    public static final String KEY_ORIGIN = "origin";
    public static final String VALUE_ORIGIN_HOME = "home";
    public static final String VALUE_ORIGIN_FROM_ALL = "all";

    public static final String EVENT_UPGRADE_CHATROOM = "upgrade_chatroom";
    public static final String VALUE_ROOM_CARD = "room_card";
    public static final String KEY_ROOM_LEVEL = "room_level";
    public static final String KEY_ROOM_TOPIC = "room_topic";
    public static final String KEY_ROOM_COUNTRY = "room_country";
    /**
     * KEY_ROOM_LOCK is listed with VALUE_ROOM_LOCK and VALUE_ROOM_UNLOCK.
     */
    public static final String KEY_ROOM_LOCK = "room_lock";
    public static final String VALUE_ROOM_LOCK = "lock";
    public static final String VALUE_ROOM_UNLOCK = "unlock";
}
