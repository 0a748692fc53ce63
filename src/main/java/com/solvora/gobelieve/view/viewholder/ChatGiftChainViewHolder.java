/*
 * Renders gift-run lines in the user layout with the base binding only, so the row shows avatar,
 * nickname and text but no gift picture.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user's run of gifts.
 */
public class ChatGiftChainViewHolder extends AbsChatMsgViewHolder {

    private ChatGiftChainViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The single factory; the row is inflated unattached.
     */
    public static ChatGiftChainViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatGiftChainViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
