/*
 * Shows blind-box join lines in the user layout, so the inherited binding can add the sender's
 * avatar and nickname to the line's text.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user who joined a blind box.
 */
public class ChatJoinBlindMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatJoinBlindMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The private constructor makes this the entry point; inflation does not attach the row.
     */
    public static ChatJoinBlindMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatJoinBlindMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
