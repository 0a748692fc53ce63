/*
 * Renders a list of integer counts as selectable cells and tracks one selected index. Each cell is
 * a quarter of the screen width less 60dp. Callers set the values with setPartsNumList, may
 * preselect with select, and read the chosen value with getSelectPartsNum. Tapping a cell also
 * changes the selection. Every selection change redraws all cells, so only the cell at
 * currentIndex shows as selected.
 */
package com.solvora.audio.ui.giftRedpackets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.cynefen.utils.ScreenUtils;

import java.util.List;

public class GiftRedPacketsPartsNumAdapter extends RecyclerView.Adapter<GiftRedPacketsPartsNumAdapter.ItemHolder> {
    /**
     * Computed once, when the adapter is built. Example: a 1080px screen where dp2px(60) is 180px
     * gives (1080 - 180) / 4 = 225px per cell.
     */
    private int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60.0F)) / 4;
    List<Integer> partsNumList;
    /**
     * Defaults to 0, so the first cell is selected until select or a tap changes it.
     */
    private int currentIndex;

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packets_send_selection_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return partsNumList == null ? 0 : partsNumList.size();
    }

    public void setPartsNumList(List<Integer> partsNumList) {
        this.partsNumList = partsNumList;
        notifyDataSetChanged();
    }

    public void select(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when no list has been set or the entry at currentIndex is null. currentIndex must
     * lie inside the list, because List.get is called with no range check.
     */
    public int getSelectPartsNum() {
        if (partsNumList != null) {
            Integer num = partsNumList.get(currentIndex);
            if (num != null) {
                return num;
            }
        }
        return -1;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvSelection;
        private RelativeLayout rlRoot;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tvSelection = itemView.findViewById(R.id.tv_selection);
            rlRoot = itemView.findViewById(R.id.rl_root);
            //调整宽度
            ViewGroup.LayoutParams lp = rlRoot.getLayoutParams();
            // Replaces the layout's width so four cells fill the screen width less the 60dp.
            lp.width = itemWidth;
            rlRoot.setLayoutParams(lp);
        }

        /**
         * The first position gets the start background, the last gets the end background and all
         * others get the middle one. A one-item list takes the start branch.
         */
        public void bind(int position) {
            if (position == 0) {
                tvSelection.setBackgroundResource(R.drawable.red_packets_item_start_bg);
            } else if (position == partsNumList.size() - 1) {
                tvSelection.setBackgroundResource(R.drawable.red_packets_item_end_bg);
            } else {
                tvSelection.setBackgroundResource(R.drawable.red_packets_item_bg);
            }
            int count = partsNumList.get(position);
            tvSelection.setText(String.valueOf(count));
            tvSelection.setSelected(position == currentIndex);
            // The listener captures the position at bind time. The captured value stays current
            // because notifyDataSetChanged rebinds every cell.
            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
