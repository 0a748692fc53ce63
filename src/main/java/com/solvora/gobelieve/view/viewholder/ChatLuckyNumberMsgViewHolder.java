/*
 * Renders lucky-number lines through the user layout; nothing is overridden, and a failed own line
 * gets the base class's send-failed wording.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user's lucky number.
 */
public class ChatLuckyNumberMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatLuckyNumberMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The sole factory, inflating the row unattached for RecyclerView.
     */
    public static ChatLuckyNumberMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatLuckyNumberMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
