/*
 * Gson fills these read-only fields from the JSON keys named in @SerializedName; there are no
 * setters, and a key missing from the answer leaves its field null or 0.
 */
package com.solvora.audio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a red packet's grabbers, with the packet's totals, the best-luck grabber (once all is
 * taken) and the user's own grab.
 */
public class RedPacketListBean {
    @SerializedName("best_lucky_man")
    private RedPacketLuckyMan bestLuckyMan;
    @SerializedName("my_grab")
    private RedPacketLuckyMan myGrab;
    private List<RedPacketLuckyMan> members;
    @SerializedName("coin_red_packet")
    private CoinRedPacket coinRedPacket;

    public RedPacketLuckyMan getBestLuckyMan() {
        return bestLuckyMan;
    }

    public RedPacketLuckyMan getMyGrab() {
        return myGrab;
    }

    public List<RedPacketLuckyMan> getMembers() {
        return members;
    }

    public CoinRedPacket getCoinRedPacket() {
        return coinRedPacket;
    }

    /**
     * Nested counters read from the coin_red_packet object; each int stays 0 when its key is
     * absent.
     */
    public static class CoinRedPacket {
        @SerializedName("grab_count")
        private int grabCount;
        @SerializedName("red_packet_count")
        private int redPacketCount;
        @SerializedName("grab_coins")
        private int grabCoins;
        @SerializedName("total_coins")
        private int totalCoins;

        public int getGrabCount() {
            return grabCount;
        }

        public int getRedPacketCount() {
            return redPacketCount;
        }

        public int getGrabCoins() {
            return grabCoins;
        }

        public int getTotalCoins() {
            return totalCoins;
        }
    }
}
