/*
 * Shows user text lines in the user layout and relies wholly on the base class for avatar,
 * nickname, text and the send-failed notice.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A user's text.
 */
public class ChatTextMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatTextMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The sole factory; RecyclerView attaches the row.
     */
    public static ChatTextMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatTextMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
