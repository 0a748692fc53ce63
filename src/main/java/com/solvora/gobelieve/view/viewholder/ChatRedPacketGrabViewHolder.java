/*
 * Displays lucky bag grab lines with the user layout and the inherited binding, including the
 * send-failed wording for an own line that failed.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user who grabbed a lucky bag.
 */
public class ChatRedPacketGrabViewHolder extends AbsChatMsgViewHolder {

    private ChatRedPacketGrabViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The sole entry point; inflation leaves the row unattached.
     */
    public static ChatRedPacketGrabViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatRedPacketGrabViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
