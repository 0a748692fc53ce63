package com.solvora.message.events;

/**
 * Somebody calls this user one to one: the call's uuid and the caller.
 */
public class OnevoneInviteEvent {
    private final String uuid;
    private final String uid;
    private final String uname;
    private final String avatar;

    public OnevoneInviteEvent(String uuid, String uid, String uname, String avatar) {
        this.uuid = uuid;
        this.uid = uid;
        this.uname = uname;
        this.avatar = avatar;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }
}
