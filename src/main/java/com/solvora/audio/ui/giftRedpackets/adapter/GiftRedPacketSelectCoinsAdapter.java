/*
 * Shows a column of coin amounts for a coin red packet and reports the tapped entry through
 * SelectCallback. Each row's look depends on its position: the first row gets the top shape and
 * the more indicator, the last the bottom shape, and rows between the center shape. Taps do
 * nothing until a callback is set with setSelectCallback.
 */
package com.solvora.audio.ui.giftRedpackets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;

import java.util.ArrayList;
import java.util.List;

import model.CoinRedPacketConfig;

public class GiftRedPacketSelectCoinsAdapter extends RecyclerView.Adapter<GiftRedPacketSelectCoinsAdapter.RedPacketSelectCoinsHolder> {

    private Context context;
    private List<CoinRedPacketConfig.CoinRedPacket> selectCoins = new ArrayList<>();

    private SelectCallback mSelectCallback;

    /**
     * Keeps the caller's list reference, so its contents define the rows.
     */
    public GiftRedPacketSelectCoinsAdapter(Context context, List<CoinRedPacketConfig.CoinRedPacket> selectCoins) {
        this.context = context;
        this.selectCoins = selectCoins;
    }

    @Override
    public RedPacketSelectCoinsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_packet_select_coin_list, parent, false);
        return new RedPacketSelectCoinsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketSelectCoinsHolder holder, final int position) {
        RedPacketSelectCoinsHolder selectCoinsHolder = holder;
        final String coin = selectCoins.get(position).getCoin();
        selectCoinsHolder.tvCoin.setText(coin);
        // Checked before the last-row case, so a single-item list uses the top shape and shows the
        // indicator; with 3 items, position 0 is top, 2 bottom and 1 center.
        if (position == 0) {
            selectCoinsHolder.ivMore.setVisibility(View.VISIBLE);
            selectCoinsHolder.rlCoins.setBackgroundResource(R.drawable.audio_bg_send_red_list_up);
        } else if(position == getItemCount() - 1) {
            // INVISIBLE rather than GONE keeps the indicator's space, so row text stays aligned
            // with the first row.
            selectCoinsHolder.ivMore.setVisibility(View.INVISIBLE);
            selectCoinsHolder.rlCoins.setBackgroundResource(R.drawable.audio_bg_send_red_list_down);
        } else {
            selectCoinsHolder.ivMore.setVisibility(View.INVISIBLE);
            selectCoinsHolder.rlCoins.setBackgroundResource(R.drawable.audio_bg_send_red_list_center);
        }

        selectCoinsHolder.rlCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectCallback != null) {
                    // Sends the coin text plus the diamond value and receiver list of the config
                    // entry at this position.
                    mSelectCallback.select(coin, selectCoins.get(position).getDiamond(), selectCoins.get(position).getReceiverList());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return selectCoins.size();
    }

    /**
     * Replaces any earlier callback; passing null turns taps off.
     */
    public void setSelectCallback(SelectCallback mSelectCallback) {
        this.mSelectCallback = mSelectCallback;
    }

    public interface SelectCallback {
        /**
         * Receives the chosen amount, its diamond value and its receiver list.
         */
        void select(String coin, String diamond, ArrayList<String> receiverList);
    }

    class RedPacketSelectCoinsHolder extends RecyclerView.ViewHolder {

        private TextView tvCoin;
        private View ivMore;
        private View rlCoins;

        public RedPacketSelectCoinsHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tvCoin = itemView.findViewById(R.id.tv_coins);
            ivMore = itemView.findViewById(R.id.image_more);
            rlCoins = itemView.findViewById(R.id.rl_coins);
        }
    }

}
