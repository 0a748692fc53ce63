/*
 * Renders room invitation lines with the one-line layout; nothing is overridden, so the row shows
 * the message's text as the base class sets it.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * An invitation to another room; tapping it enters that room.
 */
public class ChatFastChangeMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatFastChangeMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The constructor is private, so this is the only way in; the row is inflated without being
     * attached.
     */
    public static ChatFastChangeMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatFastChangeMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
