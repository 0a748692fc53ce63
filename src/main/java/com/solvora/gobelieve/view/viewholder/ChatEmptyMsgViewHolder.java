/*
 * Keeps a row that shows no text, reusing the one-line layout but replacing the base binding
 * entirely.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;

/**
 * A blank row.
 */
public class ChatEmptyMsgViewHolder extends AbsChatMsgViewHolder {

    private ChatEmptyMsgViewHolder(View itemView) {
        super(itemView);
    }

    public static ChatEmptyMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatEmptyMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }

    /**
     * Does not call super.bindData, so only the text view is touched; text is not null-checked
     * here, so the layout must contain chat_text.
     */
    @Override
    public void bindData(IMBaseMessage message) {
        // Null clears whatever text a recycled row last showed.
        text.setText(null);
    }
}
