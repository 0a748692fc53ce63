package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;

/**
 * The lucky bags of a user are all taken; tapping it sends another. The line says so itself when the message has no text.
 */
public class ChatRedPacketGrabOverViewHolder extends AbsChatMsgViewHolder {

    private ChatRedPacketGrabOverViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatRedPacketGrabOverViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatRedPacketGrabOverViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }

    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        if (message.getText() == null) {
            text.setText(R.string.chat_red_packet_over);
        }
    }
}
