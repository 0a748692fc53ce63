package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMRedPacketsMessage;

/**
 * A lucky bag sent in the room, with what a tap does: grab a new bag (status 0), or see the
 * details of one that is opened or over (1 or 4).
 */
public class ChatRedPacketsViewHolder extends AbsChatMsgViewHolder {
    private final TextView state;

    private ChatRedPacketsViewHolder(View itemView) {
        super(itemView);
        state = itemView.findViewById(R.id.chat_state);
    }

    public static ChatRedPacketsViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatRedPacketsViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }

    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        if (message instanceof IMRedPacketsMessage) {
            int status = ((IMRedPacketsMessage) message).getStatus();
            state.setText(status == 1 || status == 4 ? R.string.chat_red_packet_details : R.string.chat_red_packet_grab);
            state.setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
        }
    }
}
