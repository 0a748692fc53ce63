package model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin red packets a user may send: each its coins, its price in diamonds and the numbers of
 * parts it may be split into.
 */
public class CoinRedPacketConfig {
    @SerializedName("coin_red_packets")
    private List<CoinRedPacket> coinRedPackets;

    public List<CoinRedPacket> getCoinRedPackets() {
        return coinRedPackets;
    }

    public static class CoinRedPacket {
        private String coin;
        private String diamond;
        @SerializedName("receiver_list")
        private ArrayList<String> receiverList;

        public String getCoin() {
            return coin;
        }

        public String getDiamond() {
            return diamond;
        }

        public ArrayList<String> getReceiverList() {
            return receiverList;
        }
    }
}
