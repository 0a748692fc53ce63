/*
 * Gson maps the server's snake_case JSON onto these fields and onto nested static classes, one
 * class per group of settings. Only aihelp and two fields inside AiHelp are public. Every other
 * field is private and has a getter but no setter, so nothing changes after parsing. A group
 * missing from the JSON makes its getter return null, and a missing number reads as 0.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * Settings of the voice rooms that the server hands out.
 */
public class RoomConfigInfo {
    /**
     * With no SerializedName, this field is read from the JSON key "aihelp" exactly as spelled.
     */
    public AiHelp aihelp;
    @SerializedName("agora_info")
    private AgoraInfo agoraInfo;
    /**
     * Null when the JSON has no gift_show_limit, so callers reading the limits must check it
     * first.
     */
    @SerializedName("gift_show_limit")
    private GiftShowLimit giftShowLimit;
    private Urls urls;
    @SerializedName("invite_take_mic")
    private InviteTakeMic inviteTakeMic;
    @SerializedName("greet_residence_time")
    private int greetResidenceTime;
    @SerializedName("storage_accept")
    private StorageAccept storageAccept;

    public AgoraInfo getAgoraInfo() {
        return agoraInfo;
    }

    public GiftShowLimit getGiftShowLimit() {
        return giftShowLimit;
    }

    public Urls getUrls() {
        return urls;
    }

    public InviteTakeMic getInviteTakeMic() {
        return inviteTakeMic;
    }

    public int getGreetResidenceTime() {
        return greetResidenceTime;
    }

    public StorageAccept getStorageAccept() {
        return storageAccept;
    }

    public static class AiHelp {
        /**
         * appSecret and domain carry no annotation, so their JSON keys are the field names as
         * written, while appId comes from app_id.
         */
        public String appSecret;
        public String domain;
        @SerializedName("app_id")
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    public static class AgoraInfo {
        @SerializedName("channel_profile")
        private int channelProfile;
        @SerializedName("music_option")
        private int musicOption;
        @SerializedName("room_option")
        private int roomOption;

        public int getChannelProfile() {
            return channelProfile;
        }

        public int getMusicOption() {
            return musicOption;
        }

        public int getRoomOption() {
            return roomOption;
        }
    }

    public static class GiftShowLimit {
        /**
         * Two separate caps, one for small gifts and one for big ones; each reads 0 when its key
         * is absent.
         */
        @SerializedName("small_gift_limit")
        private int smallGiftLimit;
        @SerializedName("big_gift_limit")
        private int bigGiftLimit;

        public int getSmallGiftLimit() {
            return smallGiftLimit;
        }

        public int getBigGiftLimit() {
            return bigGiftLimit;
        }
    }

    public static class Urls {
        private String feedback;

        public String getFeedback() {
            return feedback;
        }
    }

    /**
     * Inviting new users onto a free seat: on or off, and how many hours after sign-up a user
     * still counts as new.
     */
    public static class InviteTakeMic {
        /**
         * An int rather than a boolean, so an absent key yields 0.
         */
        @SerializedName("is_open")
        private int isOpen;
        /**
         * For example, 48 means a user who signed up within the last 48 hours still counts as new.
         */
        @SerializedName("limit_time")
        private int limitTime;

        public int getIsOpen() {
            return isOpen;
        }

        public int getLimitTime() {
            return limitTime;
        }
    }

    public static class StorageAccept {
        @SerializedName("send_room_msg")
        private int sendRoomMsg;

        public int getSendRoomMsg() {
            return sendRoomMsg;
        }
    }
}
