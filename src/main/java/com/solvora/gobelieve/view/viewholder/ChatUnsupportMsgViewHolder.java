/*
 * Replaces every bound line with the fixed im_unsupported string in the one-line layout, whatever
 * the message holds.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;

/**
 * A line of a type this version cannot show: it says so instead.
 */
public class ChatUnsupportMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatUnsupportMsgViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatUnsupportMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatUnsupportMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }

    /**
     * Skips super.bindData, so no avatar, name or send-failed wording is taken from the message.
     */
    @Override
    public void bindData(IMBaseMessage message) {
        // Depends on the layout having chat_text, since text is used without a null check.
        text.setText(R.string.im_unsupported);
    }
}
