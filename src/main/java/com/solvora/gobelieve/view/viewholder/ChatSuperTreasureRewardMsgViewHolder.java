/*
 * Shows treasure reward lines in the user layout; the base class binds avatar, nickname and text
 * wherever the layout has those views.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * What a user got from a treasure.
 */
public class ChatSuperTreasureRewardMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatSuperTreasureRewardMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The private constructor makes this the only way in; the row is inflated unattached.
     */
    public static ChatSuperTreasureRewardMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatSuperTreasureRewardMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
