/*
 * Shows the greeting reminder with the one-line layout; text comes from the base binding, and this
 * holder registers no click listener.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The reminder to greet the room; tapping it opens the greetings.
 */
public class ChatGreetRemindViewHolder extends AbsChatMsgViewHolder {

    private ChatGreetRemindViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The only factory; the row is left unattached for RecyclerView.
     */
    public static ChatGreetRemindViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatGreetRemindViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
