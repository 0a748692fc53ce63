/*
 * Shows dice lines in the user layout, so the inherited binding can load the sender's circular
 * avatar and nickname beside the text wherever that layout has those views.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user's dice roll.
 */
public class ChatDicesMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatDicesMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The only factory; the view is inflated unattached for RecyclerView to place.
     */
    public static ChatDicesMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatDicesMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
