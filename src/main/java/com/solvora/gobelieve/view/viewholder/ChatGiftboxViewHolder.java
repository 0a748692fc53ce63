package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;

/**
 * A gift box sent in the room; tapping it opens the box. The line says so itself when the message has no text.
 */
public class ChatGiftboxViewHolder extends AbsChatMsgViewHolder {

    private ChatGiftboxViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatGiftboxViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatGiftboxViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }

    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        if (message.getText() == null) {
            text.setText(R.string.chat_gift_box);
        }
    }
}
