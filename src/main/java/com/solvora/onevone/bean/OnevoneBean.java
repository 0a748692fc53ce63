package com.solvora.onevone.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A one-to-one call: who calls whom, the voice channel both join, the seconds left to talk and the
 * prices of more time.
 */
public class OnevoneBean {
    private String uuid;
    private int time;
    @SerializedName("agora")
    private AgoraBean agoraBean;
    @SerializedName("source_user")
    private ChaterInfo sourceUser;
    @SerializedName("target_user")
    private ChaterInfo targetUser;
    @SerializedName("prices")
    private List<PriceBean> priceBeans;

    public String getUuid() {
        return uuid;
    }

    public int getTime() {
        return time;
    }

    public AgoraBean getAgoraBean() {
        return agoraBean;
    }

    /**
     * The caller.
     */
    public ChaterInfo getSourceUser() {
        return sourceUser;
    }

    /**
     * The one called.
     */
    public ChaterInfo getTargetUser() {
        return targetUser;
    }

    public List<PriceBean> getPriceBeans() {
        return priceBeans;
    }

    /**
     * The voice channel of the call and this user's leave to join it.
     */
    public static class AgoraBean {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("channel_id")
        private String channelId;
        private String token;

        public String getAppId() {
            return appId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getToken() {
            return token;
        }
    }
}
