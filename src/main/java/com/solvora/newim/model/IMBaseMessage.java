package com.solvora.newim.model;

import com.google.gson.annotations.SerializedName;

/**
 * A line of the room chat: who sent it and which kind of line it is (chat message type, see
 * MsgType). fromType tells system senders apart (1011 is the room's game assistant).
 */
public class IMBaseMessage {
    @SerializedName("user_id")
    private String userId;
    private String nickname;
    private String avatar;
    private String gender;
    @SerializedName("from_type")
    private int fromType;
    @SerializedName("chat_msg_type")
    private int chatMsgType;
    private String text;
    /**
     * Set on a line of the user's own that could not be sent; kept off the wire.
     */
    private transient boolean sendFailed;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    /**
     * The line's text as the chat shows it.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSendFailed() {
        return sendFailed;
    }

    public void setSendFailed(boolean sendFailed) {
        this.sendFailed = sendFailed;
    }
}
