package com.solvora.audio.ui.room.model;

import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.bean.AudioRoomInfo;
import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.bean.AudioUserInfo;
import com.solvora.audio.helper.RoomOnlineUser.RoomOnlineUserLiteHelper;

import java.util.HashMap;
import java.util.Map;

import manage.HabibiModuleManager;
import model.AudienceInfo;
import util.UserUtils;

/**
 * The room the user is in: its id and how it was entered, its info from the server, the user's
 * place in it, and the voice-channel uid the engine gave.
 */
public class RoomModel {
    private static final RoomModel instance = new RoomModel();

    private String roomId;
    private String entrance;
    private int userId;
    private AudioRoomBean roomInfo;
    private AudioRoomInfo audioRoomInfo;
    private AudioUserInfo audioUserInfo;
    private AudienceInfo roomUserInfo;
    private final Map<Integer, Long> globalForbidEndTimes = new HashMap<>();

    public static RoomModel getInstance() {
        return instance;
    }

    /**
     * A new room: what was known of the last one is dropped.
     */
    public synchronized void enterRoom(String roomId, String entrance) {
        this.roomId = roomId;
        this.entrance = entrance;
        userId = 0;
        roomInfo = null;
        audioRoomInfo = null;
        audioUserInfo = null;
        roomUserInfo = null;
        globalForbidEndTimes.clear();
    }

    public synchronized void setRoomInfo(AudioRoomInfoV3 info) {
        roomInfo = info.getRoomInfo();
        audioRoomInfo = info.getAudioRoomInfo();
        audioUserInfo = info.getUserInfo();
        roomUserInfo = info.getRoomUserInfo();
    }

    /**
     * The room changed (its level bought, for one): the server's new room info.
     */
    public synchronized void setRoomInfo(AudioRoomBean roomInfo) {
        this.roomInfo = roomInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getEntrance() {
        return entrance;
    }

    /**
     * The user's uid in the voice channel; 0 until the channel is joined.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public AudioRoomBean getRoomInfo() {
        return roomInfo;
    }

    public AudioRoomInfo getAudioRoomInfo() {
        return audioRoomInfo;
    }

    public AudioUserInfo getAudioUserInfo() {
        return audioUserInfo;
    }

    public AudienceInfo getRoomUserInfo() {
        return roomUserInfo;
    }

    public String getGlobalForbiddenTip() {
        return audioUserInfo == null ? null : audioUserInfo.getGlobalForbiddenTip();
    }

    public boolean isForbiden() {
        return audioUserInfo != null && audioUserInfo.getForbid() == 1;
    }

    public String getForbiddenTip() {
        return audioUserInfo == null ? null : audioUserInfo.getForbiddenTip();
    }

    public boolean isSelf(int userId) {
        return UserUtils.isSelf(String.valueOf(userId));
    }

    public boolean isOwner() {
        String myId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        return roomInfo != null && myId != null && myId.equals(roomInfo.getOwnerId());
    }

    public boolean isManager() {
        return roomUserInfo != null && roomUserInfo.getIdentity() == 2;
    }

    /**
     * A user banned everywhere leaves the room's audience; true when they were in it.
     */
    public boolean audienceGlobalForbid(int userId) {
        return RoomOnlineUserLiteHelper.getInstance().removeUser(userId);
    }

    public synchronized void setAudienceGlobalEndTime(int userId, long endTime) {
        globalForbidEndTimes.put(userId, endTime);
    }
}
