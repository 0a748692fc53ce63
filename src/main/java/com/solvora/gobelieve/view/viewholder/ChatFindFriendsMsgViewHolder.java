/*
 * Shows the find-friends line in the one-line layout using only the inherited binding; this holder
 * registers no click listener of its own.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The find-friends line; tapping it opens the find-friends broadcast.
 */
public class ChatFindFriendsMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatFindFriendsMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The sole way to create the holder; inflation leaves the row unattached for RecyclerView.
     */
    public static ChatFindFriendsMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatFindFriendsMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
