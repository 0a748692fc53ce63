/*
 * Shows lucky wheel prize lines with the one-line layout and the inherited binding; a null message
 * text shows as an empty line.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A prize won on the lucky wheel.
 */
public class ChatLuckyWheelViewHolder extends AbsChatMsgViewHolder {

    private ChatLuckyWheelViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The only way to build the holder; RecyclerView attaches the returned row.
     */
    public static ChatLuckyWheelViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatLuckyWheelViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
