/*
 * Renders best-luck grab lines through the user layout with the base binding unchanged; this
 * holder attaches no click listener of its own.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The best-luck grabber of a lucky bag; tapping it shows the bag.
 */
public class ChatRedPacketGrabLuckyViewHolder extends AbsChatMsgViewHolder {

    private ChatRedPacketGrabLuckyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The only factory; RecyclerView attaches the returned row.
     */
    public static ChatRedPacketGrabLuckyViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatRedPacketGrabLuckyViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
