/*
 * Lets the user send a coin red packet in the room from the packets the server's config allows.
 * loadPackets fills the coin list and the price row from the config and picks the first packet.
 * choose then fills both part pickers from that packet's receiver list. send posts the chosen
 * packet's coins and the chosen number of parts, and closes the dialog when it succeeds.
 */
package com.solvora.audio.ui.room.redpackets.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.R;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.giftRedpackets.adapter.GiftRedPacketSelectCoinsAdapter;
import com.solvora.audio.ui.giftRedpackets.adapter.GiftRedPacketSelectNumberAdapter;
import com.solvora.audio.ui.giftRedpackets.adapter.GiftRedPacketsDiamonsAdapter;
import com.solvora.audio.ui.giftRedpackets.adapter.GiftRedPacketsPartsNumAdapter;

import java.util.ArrayList;
import java.util.List;

import model.CoinRedPacketConfig;
import model.WalletBean;
import util.NumberUtils;
import util.ToastUtils;
import widget.BaseLoadingDialogFragment;

/**
 * Sends a coin red packet in the room: one of the config's packets (its coins, listed, or its price
 * in diamonds, in the row below) split into one of its numbers of parts (listed, or in the parts
 * row). The row pickers hold the choice; the lists set them.
 */
public class RedPacketsDialog extends BaseLoadingDialogFragment {
    private static final String ARG_ROOM_ID = "arg_room_id";

    private String roomId;
    /**
     * The packets, in the config's order. The prices list is built in the same order, so an index
     * in one is the same packet in the other.
     */
    private List<CoinRedPacketConfig.CoinRedPacket> packets = new ArrayList<>();
    /**
     * Stays null until choose runs, so send does nothing before a packet is chosen.
     */
    private CoinRedPacketConfig.CoinRedPacket packet;
    private RecyclerView rvCoins;
    private TextView tvPrice;
    private GiftRedPacketsDiamonsAdapter priceAdapter;
    /**
     * One WalletBean per packet, holding its diamond price as an int.
     */
    private final ArrayList<WalletBean> prices = new ArrayList<>();
    private GiftRedPacketSelectNumberAdapter numberAdapter;
    private GiftRedPacketsPartsNumAdapter partsAdapter;

    public static RedPacketsDialog newInstance(String roomId) {
        RedPacketsDialog dialog = new RedPacketsDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_ID, roomId);
        dialog.setArguments(args);
        return dialog;
    }

    public RedPacketsDialog() {
        setStyle(STYLE_NO_TITLE, R.style.bottomDialog_transparent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_red_packets_send, container, false);
        // With no arguments the room id stays null.
        roomId = getArguments() == null ? null : getArguments().getString(ARG_ROOM_ID);
        rvCoins = root.findViewById(R.id.rv_red_packet_coins);
        rvCoins.setLayoutManager(new LinearLayoutManager(getContext()));
        tvPrice = root.findViewById(R.id.tv_red_packet_price);

        priceAdapter = new GiftRedPacketsDiamonsAdapter();
        priceAdapter.setOnItemSelectListener(new GiftRedPacketsDiamonsAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(WalletBean walletBean) {
                // The tapped price's index in prices is the index of its packet, and that packet
                // is chosen.
                choose(packets.get(prices.indexOf(walletBean)));
            }
        });
        RecyclerView rvPrices = root.findViewById(R.id.rv_red_packet_prices);
        rvPrices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPrices.setAdapter(priceAdapter);

        numberAdapter = new GiftRedPacketSelectNumberAdapter(getContext(), new ArrayList<String>());
        numberAdapter.setSelectCallback(new GiftRedPacketSelectNumberAdapter.SelectCallback() {
            @Override
            public void select(String number) {
                // The tapped number is looked up in the chosen packet's receiver list, and the
                // parts row is moved to the same index.
                partsAdapter.select(packet.getReceiverList().indexOf(number));
            }
        });
        RecyclerView rvNumbers = root.findViewById(R.id.rv_red_packet_numbers);
        rvNumbers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNumbers.setAdapter(numberAdapter);

        partsAdapter = new GiftRedPacketsPartsNumAdapter();
        RecyclerView rvParts = root.findViewById(R.id.rv_red_packet_parts);
        rvParts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvParts.setAdapter(partsAdapter);

        root.findViewById(R.id.tv_red_packet_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        loadPackets();
        return root;
    }

    private void loadPackets() {
        onShowWaiting();
        AudioRoomApiHelper.getInstance().getCoinRedPacketConfig(getLifecycleProvider(), new RxSubscriber<CoinRedPacketConfig>() {
            @Override
            public void onNext(CoinRedPacketConfig config) {
                onCloseWaiting();
                // An empty or missing config leaves the lists empty and nothing chosen, so sending
                // does nothing.
                if (config == null || config.getCoinRedPackets() == null || config.getCoinRedPackets().isEmpty()) {
                    return;
                }
                packets = config.getCoinRedPackets();
                GiftRedPacketSelectCoinsAdapter coinsAdapter = new GiftRedPacketSelectCoinsAdapter(getContext(), packets);
                coinsAdapter.setSelectCallback(new GiftRedPacketSelectCoinsAdapter.SelectCallback() {
                    @Override
                    public void select(String coin, String diamond, ArrayList<String> receiverList) {
                        // The tapped coin string is compared with each packet's coin, and the
                        // price row selects the index of each match.
                        for (int i = 0; i < packets.size(); i++) {
                            if (packets.get(i).getCoin().equals(coin)) {
                                priceAdapter.select(i);
                            }
                        }
                    }
                });
                rvCoins.setAdapter(coinsAdapter);
                for (CoinRedPacketConfig.CoinRedPacket item : packets) {
                    // A diamond price that can't be read as an int becomes 0.
                    prices.add(new WalletBean(NumberUtils.toInt(item.getDiamond(), 0)));
                }
                priceAdapter.setWalletBeanList(prices);
                // The first packet's price is selected, so the price row opens with the first
                // packet.
                priceAdapter.select(0);
            }

            @Override
            public void onError(AppException e) {
                onCloseWaiting();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * The packet chosen: its price shows, and its numbers of parts fill both part pickers, the
     * first chosen.
     */
    private void choose(CoinRedPacketConfig.CoinRedPacket chosen) {
        packet = chosen;
        // The price line is filled with the packet's coins and its diamonds.
        tvPrice.setText(getString(R.string.red_packet_price, chosen.getCoin(), chosen.getDiamond()));
        numberAdapter.setData(chosen.getReceiverList());
        List<Integer> parts = new ArrayList<>();
        for (String number : chosen.getReceiverList()) {
            // The receiver strings become the ints of the parts row: ["5", "10"] gives [5, 10],
            // and select(0) then picks 5.
            parts.add(NumberUtils.toInt(number, 0));
        }
        partsAdapter.setPartsNumList(parts);
        partsAdapter.select(0);
    }

    private void send() {
        // A packet must be chosen and the selected number of parts must be above 0; if not,
        // nothing is sent.
        if (packet == null || partsAdapter.getSelectPartsNum() <= 0) {
            return;
        }
        onShowWaiting();
        // The coins go as the packet's coin string, and the parts as the selected count written
        // out as a string.
        HabibiRoomApiHelper.getInstance().sendRedPackets(getLifecycleProvider(), roomId, packet.getCoin(),
                String.valueOf(partsAdapter.getSelectPartsNum()), new RxSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        onCloseWaiting();
                        // Only a successful send closes the dialog.
                        closeDialog();
                    }

                    @Override
                    public void onError(AppException e) {
                        onCloseWaiting();
                        // On error the dialog stays open with the same choice, so the user can
                        // send again.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }
}
