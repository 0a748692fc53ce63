/*
 * Displays the owner's guide line through the one-line layout; all binding is inherited, so the
 * row shows the message's text, or an empty string when that text is null.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The guide the owner of a room reads on entering it.
 */
public class ChatCreateRoomGuidViewHolder extends AbsChatMsgViewHolder {

    private ChatCreateRoomGuidViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The private constructor makes this the single entry; the row is not attached here because
     * RecyclerView attaches it when laying out.
     */
    public static ChatCreateRoomGuidViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatCreateRoomGuidViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
