/*
 * Renders system lines with the one-line layout and the inherited binding; a null text shows as
 * empty, not as the word null.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A system line: the room's rules and notices, and who entered.
 */
public class ChatSystemMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatSystemMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The only factory; it inflates against the parent without attaching.
     */
    public static ChatSystemMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatSystemMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
