/*
 * Shows a row of diamond amounts taken from wallet entries, with a single selection. currentIndex
 * is shared by tap handling, select and getSelectDiamon; it starts at 0, so the first entry shows
 * as selected before any tap. Each change redraws all rows so both the old and the new selection
 * update. Cells are sized so four fit across the screen after margins.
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

import java.util.ArrayList;

import model.WalletBean;

public class GiftRedPacketsDiamonsAdapter extends RecyclerView.Adapter<GiftRedPacketsDiamonsAdapter.ItemHolder>{
    private ArrayList<WalletBean> walletBeanList;
    /**
     * Each cell is a quarter of the screen width after 60dp of margins; e.g. 1080px wide at 3x
     * density gives (1080 - 180) / 4 = 225px. Computed once when the adapter is created.
     */
    private int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60.0F))/4;
    private OnItemSelectListener onItemSelectListener;
    /**
     * Index of the selected entry; 0 until select or a tap changes it.
     */
    private int currentIndex;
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
        // A null list counts as empty until setWalletBeanList is called.
        return walletBeanList == null ? 0 :  walletBeanList.size();
    }

    public void setWalletBeanList(ArrayList<WalletBean> data) {
        // Keeps the given list and redraws; currentIndex is not reset.
        walletBeanList = data;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Selects from code; the listener is called only when both it and the list are set, but the
     * index update and redraw happen in every case.
     */
    public void select(int position){
        currentIndex = position;
        if(onItemSelectListener != null && walletBeanList != null) {
            WalletBean walletBean = walletBeanList.get(position);
            onItemSelectListener.onItemSelect(walletBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the total of the selected entry, or -1 when no list is set or that entry is null.
     */
    public int getSelectDiamon() {
        if (walletBeanList!=null){
            WalletBean walletBean = walletBeanList.get(currentIndex);
            if (walletBean!=null){
                return walletBean.getTotal();
            }
        }
        return -1;
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        private TextView tvSelection;
        private RelativeLayout rlRoot;
        public ItemHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tvSelection = itemView.findViewById(R.id.tv_selection);
            rlRoot = itemView.findViewById(R.id.rl_root);
            // Width is forced on the root so every cell is itemWidth wide whatever the layout
            // declares.
            ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();
            layoutParams.width = itemWidth;
            rlRoot.setLayoutParams(layoutParams);
        }

        public void bind(final int position){
            final WalletBean walletBean = walletBeanList.get(position);
            // First and last cells get end-cap backgrounds; a single item gets the start one,
            // because position 0 is checked first.
            if (position == 0) {
                tvSelection.setBackgroundResource(R.drawable.red_packets_item_start_bg);
            } else if (position == walletBeanList.size() - 1) {
                tvSelection.setBackgroundResource(R.drawable.red_packets_item_end_bg);
            } else {
                tvSelection.setBackgroundResource(R.drawable.red_packets_item_bg);
            }
            tvSelection.setText(String.valueOf(walletBean.getTotal()));

            // Marks only the cell at currentIndex as selected and clears it on every other bound
            // cell.
            tvSelection.setSelected(position == currentIndex);
            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the index before calling the listener, so a getSelectDiamon call
                    // inside the callback already sees the new choice.
                    currentIndex = position;
                    if(onItemSelectListener != null){
                        onItemSelectListener.onItemSelect(walletBean);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnItemSelectListener{
        void onItemSelect(WalletBean walletBean);
    }
}
