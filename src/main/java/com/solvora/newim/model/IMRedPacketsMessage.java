/*
 * Holds one red packet line's packet id, status, room and sender attributes as plain settable
 * fields, with no checks on any of them. Whoever builds the line fills these fields, and the row
 * that draws it reads them back.
 */
package com.solvora.newim.model;

import com.solvora.model.UserAttributesBean;

/**
 * A lucky bag (red packet) sent in the room. status 0 is new; 1 and 4 open the detail page.
 */
public class IMRedPacketsMessage extends IMBaseMessage {
    private String rpId;
    /**
     * Reads 0, the new state, until setStatus is called, because an int field starts at 0.
     */
    private int status;
    private String roomId;
    private UserAttributesBean userAttributesBean;

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public UserAttributesBean getUserAttributesBean() {
        return userAttributesBean;
    }

    public void setUserAttributesBean(UserAttributesBean userAttributesBean) {
        this.userAttributesBean = userAttributesBean;
    }
}
