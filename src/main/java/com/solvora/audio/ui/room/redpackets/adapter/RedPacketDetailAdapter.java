/*
 * Feeds a RecyclerView with red-packet grab rows held in its own list. setData replaces the rows,
 * addData appends them, and both redraw the whole list; each row shows the avatar, the nickname
 * and the coin count.
 */
package com.solvora.audio.ui.room.redpackets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.utils.image.ImageLoader;
import com.solvora.audio.R;
import com.solvora.audio.bean.RedPacketLuckyMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The grabbers of a coin red packet: avatar, name and the coins each got.
 */
public class RedPacketDetailAdapter extends RecyclerView.Adapter<RedPacketDetailAdapter.RedPacketDetailHolder> {
    private final Context context;
    /**
     * The adapter owns this list. Callers' lists are copied into it, never kept.
     */
    private final List<RedPacketLuckyMan> list = new ArrayList<>();

    public RedPacketDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the rows and then goes through addData, so a null list leaves the adapter empty and
     * redrawn.
     */
    public void setData(List<RedPacketLuckyMan> data) {
        list.clear();
        addData(data);
    }

    /**
     * A null list adds nothing, but the list is still redrawn.
     */
    public void addData(List<RedPacketLuckyMan> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RedPacketDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params, but is not attached to it.
        return new RedPacketDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_redgift_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketDetailHolder holder, int position) {
        RedPacketLuckyMan luckyMan = list.get(position);
        // The default head drawable stands in for a missing avatar.
        ImageLoader.load(context, luckyMan.getAvatar(), holder.ivAvatar, R.drawable.icon_default_head);
        holder.tvUsername.setText(luckyMan.getNickname());
        holder.tvCoin.setText(String.valueOf(luckyMan.getCoin()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class RedPacketDetailHolder extends RecyclerView.ViewHolder {
        private final ImageView ivAvatar;
        private final TextView tvUsername;
        private final TextView tvCoin;

        RedPacketDetailHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
            tvUsername = itemView.findViewById(R.id.tv_username);
            // The coin count is shown in the view with the id tv_diamond_count.
            tvCoin = itemView.findViewById(R.id.tv_diamond_count);
        }
    }
}
