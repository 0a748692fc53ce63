package com.solvora.audio.ui.room.mic.model;

import com.solvora.audio.bean.MicInfo;

import java.util.ArrayList;
import java.util.List;

import model.AudienceInfo;

/**
 * The room's seats in position order.
 */
public class MicModel {
    private List<MicInfo> micList = new ArrayList<>();

    public synchronized void setMicList(ArrayList<MicInfo> micInfos) {
        micList = micInfos == null ? new ArrayList<MicInfo>() : micInfos;
    }

    public synchronized List<MicInfo> getMicList() {
        return micList;
    }

    public synchronized MicInfo getMic(int position) {
        for (MicInfo mic : micList) {
            if (mic.getPosition() != null && mic.getPosition() == position) {
                return mic;
            }
        }
        return null;
    }

    /**
     * Index in the list of the seat the user sits on, or -1.
     */
    public synchronized int isInMicList(int userId) {
        for (int i = 0; i < micList.size(); i++) {
            AudienceInfo user = micList.get(i).getUserInfo();
            if (user != null && user.getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the user's seat, or -1.
     */
    public synchronized int getPositionByUserId(int userId) {
        int index = isInMicList(userId);
        return index == -1 ? -1 : micList.get(index).getPosition();
    }

    /**
     * Whether the user sits on a seat whose microphone is closed.
     */
    public synchronized boolean getMicIsClose(int userId) {
        int index = isInMicList(userId);
        return index != -1 && micList.get(index).isClose();
    }

    /**
     * How many seats are shown; 0 before the room's seats arrived.
     */
    public synchronized int getLastShowMic() {
        return micList.size();
    }

    /**
     * Position of the first seat that is neither taken nor locked, or -1.
     */
    public synchronized int getFreeMic() {
        for (MicInfo mic : micList) {
            if (mic.getUserInfo() == null && mic.getStatus() != MicInfo.STATUS_LOCKED) {
                return mic.getPosition();
            }
        }
        return -1;
    }

    /**
     * Whether somebody sits on a seat.
     */
    public synchronized boolean isMicTaken() {
        for (MicInfo mic : micList) {
            if (mic.getUserInfo() != null) {
                return true;
            }
        }
        return false;
    }
}
