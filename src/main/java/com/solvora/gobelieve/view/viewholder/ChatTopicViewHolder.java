/*
 * Displays topic change lines through the one-line layout; no binding is overridden, so the
 * message's text appears as given.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The room's new topic.
 */
public class ChatTopicViewHolder extends AbsChatMsgViewHolder {

    private ChatTopicViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The private constructor leaves this as the only entry; the row is inflated unattached.
     */
    public static ChatTopicViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatTopicViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
