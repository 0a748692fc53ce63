/*
 * Reuses the gift row for blind box gifts: the gift layout and the inherited bindData load the
 * gift picture for an IMGiftMessage on top of the base text binding.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.moduleim.R;

/**
 * A blind box gift a user sent, shown as a gift.
 */
public class ChatGiftBlindMsgViewHolder extends ChatGiftMsgViewHolder {

    private ChatGiftBlindMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Needs the gift layout so that chat_gift exists for the parent's image load.
     */
    public static ChatGiftBlindMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatGiftBlindMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_gift, parent, false));
    }
}
