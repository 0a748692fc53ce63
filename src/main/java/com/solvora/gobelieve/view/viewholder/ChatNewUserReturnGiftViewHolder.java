package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * A gift a newcomer got; tapping it opens the bag gift panel to send one back.
 */
public class ChatNewUserReturnGiftViewHolder extends AbsChatMsgViewHolder {

    private ChatNewUserReturnGiftViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatNewUserReturnGiftViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatNewUserReturnGiftViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
