package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The welcome of a newcomer; tapping it opens the gift panel for them.
 */
public class ChatNewUserWelcomeViewHolder extends AbsChatMsgViewHolder {

    private ChatNewUserWelcomeViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatNewUserWelcomeViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatNewUserWelcomeViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }
}
