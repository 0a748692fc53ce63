/*
 * Renders room activity lines with the one-line layout and the base binding unchanged, so the base
 * class supplies the text and the send-failed wording for a failed own line.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A line about an activity of the room.
 */
public class ChatActivityMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatActivityMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates against the parent for correct layout params without attaching, since RecyclerView
     * adds the row itself.
     */
    public static ChatActivityMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatActivityMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
