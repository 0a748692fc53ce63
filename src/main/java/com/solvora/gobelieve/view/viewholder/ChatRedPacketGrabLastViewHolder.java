/*
 * Shows last-packet grab lines in the user layout and leaves all binding to the base class:
 * avatar, nickname and text wherever those views exist.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user who grabbed one of a lucky bag's last packets.
 */
public class ChatRedPacketGrabLastViewHolder extends AbsChatMsgViewHolder {

    private ChatRedPacketGrabLastViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The private constructor leaves this factory as the only way in; the row is inflated without
     * attaching.
     */
    public static ChatRedPacketGrabLastViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatRedPacketGrabLastViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
