package com.solvora.headsup.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An all-station banner sent through system IM. Type 1 is a gift-box (red gift) banner, any other
 * type an ordinary text banner.
 */
public class AllStationsOverBean {
    private int type;
    private String message;
    @SerializedName("message_en")
    private String messageEn;
    /**
     * The amount the red gift holds, shown as is.
     */
    private String diamond;
    /**
     * Seconds the red gift banner stays before it closes itself.
     */
    @SerializedName("stay_time")
    private int stayTime;
    @SerializedName("send_user")
    private User sendUser;
    @SerializedName("target_user")
    private User targetUser;
    @SerializedName("sender_room")
    private Room senderRoom;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageEn() {
        return messageEn;
    }

    public String getDiamond() {
        return diamond;
    }

    public int getStayTime() {
        return stayTime;
    }

    public User getSendUser() {
        return sendUser;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public Room getSenderRoom() {
        return senderRoom;
    }

    public static class User {
        private String avatar;
        /**
         * Id of the avatar frame the user wears; its big image becomes the banner background.
         */
        @SerializedName("resource_id")
        private int resouceId;

        public String getAvatar() {
            return avatar;
        }

        public int getResouceId() {
            return resouceId;
        }
    }

    /**
     * The room the gift was sent in; live 0 is an audio room, anything else a live room.
     */
    public static class Room {
        private String id;
        private int live;
        @SerializedName("cover_url")
        private String coverUrl;

        public String getId() {
            return id;
        }

        public int getLive() {
            return live;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
