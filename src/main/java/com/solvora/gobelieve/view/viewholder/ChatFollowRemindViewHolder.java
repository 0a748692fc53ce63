/*
 * Displays the follow reminder through the one-line layout; text comes from the base binding, and
 * this holder sets no click listener itself.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The reminder to follow the room; tapping it follows the room.
 */
public class ChatFollowRemindViewHolder extends AbsChatMsgViewHolder {

    private ChatFollowRemindViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The private constructor leaves this factory as the only entry; the row is not attached to
     * its parent.
     */
    public static ChatFollowRemindViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatFollowRemindViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
