/*
 * Lists selectable packet counts as strings and reports the tapped one through SelectCallback. Row
 * backgrounds follow position: top shape with the more indicator for the first row, bottom shape
 * for the last, center shape between. setData refills the held list in place and redraws every
 * row.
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

public class GiftRedPacketSelectNumberAdapter extends RecyclerView.Adapter<GiftRedPacketSelectNumberAdapter.RedPacketSelectCoinsHolder> {

    private Context context;
    private List<String> selectNumber = new ArrayList<>();

    private SelectCallback mSelectCallback;

    /**
     * Keeps the given list; setData later clears and refills this same list object, so the
     * caller's list changes with it.
     */
    public GiftRedPacketSelectNumberAdapter(Context context, List<String> selectNumber) {
        this.context = context;
        this.selectNumber = selectNumber;
    }

    @Override
    public RedPacketSelectCoinsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_packet_select_number_list, parent, false);
        return new RedPacketSelectCoinsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketSelectCoinsHolder holder, int position) {
        RedPacketSelectCoinsHolder selectCoinsHolder = holder;
        final String number = selectNumber.get(position);
        selectCoinsHolder.tvNumber.setText(number);
        // A single item gets the top shape and the indicator, because position 0 is checked first.
        if (position == 0) {
            selectCoinsHolder.ivMore.setVisibility(View.VISIBLE);
            selectCoinsHolder.rlNumber.setBackgroundResource(R.drawable.audio_bg_send_red_list_up);
        } else if(position == getItemCount() - 1) {
            // INVISIBLE rather than GONE keeps the indicator's space so all rows line up.
            selectCoinsHolder.ivMore.setVisibility(View.INVISIBLE);
            selectCoinsHolder.rlNumber.setBackgroundResource(R.drawable.audio_bg_send_red_list_down);
        } else {
            selectCoinsHolder.ivMore.setVisibility(View.INVISIBLE);
            selectCoinsHolder.rlNumber.setBackgroundResource(R.drawable.audio_bg_send_red_list_center);
        }

        selectCoinsHolder.rlNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectCallback != null) {
                    // Sends the row's text as captured at bind time; nothing happens while no
                    // callback is set.
                    mSelectCallback.select(number);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return selectNumber.size();
    }

    /**
     * A null argument is ignored and the old rows stay; an empty list clears them.
     */
    public void setData(List<String> numbers) {
        if (numbers == null) {
            return;
        }
        selectNumber.clear();
        selectNumber.addAll(numbers);
        // Redraws every row, since backgrounds depend on the total count and not only on each
        // item.
        notifyDataSetChanged();
    }

    public void setSelectCallback(SelectCallback mSelectCallback) {
        this.mSelectCallback = mSelectCallback;
    }

    public interface SelectCallback {
        void select(String number);
    }

    class RedPacketSelectCoinsHolder extends RecyclerView.ViewHolder {

        private TextView tvNumber;
        private View ivMore;
        private View rlNumber;

        public RedPacketSelectCoinsHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            // Looks up the same view ids as the coin row.
            tvNumber = itemView.findViewById(R.id.tv_coins);
            ivMore = itemView.findViewById(R.id.image_more);
            rlNumber = itemView.findViewById(R.id.rl_coins);
        }
    }

}
