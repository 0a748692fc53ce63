package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A gift box of the room as the user sees it: who gave it to whom, the seconds until it opens, its
 * parts left, who snatched what, and what the user snatched (status 1 once they did).
 */
public class BoxGiftInfoBean implements Serializable {
    private int status;
    private List<SnatchInfo> snatch;
    private BoxUser giver;
    private BoxUser receiver;
    private int left;
    @SerializedName("snatch_diamond")
    private int snatchDiamond;
    /**
     * The user level a snatcher needs; 0 for none.
     */
    private int limit;
    private int countdown;

    public int getStatus() {
        return status;
    }

    public List<SnatchInfo> getSnatch() {
        return snatch;
    }

    public BoxUser getGiver() {
        return giver;
    }

    public void setGiver(BoxUser giver) {
        this.giver = giver;
    }

    public BoxUser getReceiver() {
        return receiver;
    }

    public void setReceiver(BoxUser receiver) {
        this.receiver = receiver;
    }

    public int getLeft() {
        return left;
    }

    public int getSnatchDiamond() {
        return snatchDiamond;
    }

    public int getLimit() {
        return limit;
    }

    public int getCountdown() {
        return countdown;
    }

    public static class BoxUser implements Serializable {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * One snatch of the box; grab_time in milliseconds.
     */
    public static class SnatchInfo implements Serializable {
        @SerializedName("user_id")
        private String userId;
        private String nickname;
        private String avatar;
        private int diamond;
        @SerializedName("grab_time")
        private long grabTime;
        private transient boolean best;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDiamond() {
            return diamond;
        }

        public long getGrabTime() {
            return grabTime;
        }

        public boolean isBest() {
            return best;
        }

        public void setBest(boolean best) {
            this.best = best;
        }
    }
}
