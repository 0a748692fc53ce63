/*
 * Displays the newcomer prompt in the user layout using only the base binding; this holder sets no
 * click listener itself.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The prompt to a newcomer; tapping it takes a free seat.
 */
public class ChatNewUserSendGiftViewHolder extends AbsChatMsgViewHolder {

    private ChatNewUserSendGiftViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The single factory; the row is inflated without being attached.
     */
    public static ChatNewUserSendGiftViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatNewUserSendGiftViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
