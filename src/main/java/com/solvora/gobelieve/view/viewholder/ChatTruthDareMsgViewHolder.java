/*
 * Formats a truth or dare line: after the base binding sets avatar and name, the text is replaced
 * by the chat_truth or chat_dare string filled with the message text.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.MsgType;
import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;

import util.ResUtils;

/**
 * A user's truth or dare, told apart by the line's type.
 */
public class ChatTruthDareMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatTruthDareMsgViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatTruthDareMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatTruthDareMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_user, parent, false));
    }

    /**
     * This overwrites the text set by super.bindData, including any send-failed wording.
     */
    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        // Any type other than MSG_TYPE_TRUTH takes the dare string, and a null text becomes "" so
        // the format always gets an argument; for example, text "sing" of type MSG_TYPE_TRUTH
        // shows as chat_truth formatted with "sing".
        text.setText(ResUtils.getString(message.getChatMsgType() == MsgType.MSG_TYPE_TRUTH ? R.string.chat_truth : R.string.chat_dare,
                message.getText() == null ? "" : message.getText()));
    }
}
