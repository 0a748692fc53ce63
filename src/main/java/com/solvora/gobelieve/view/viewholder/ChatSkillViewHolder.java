/*
 * Colours the line text by skill: the colour read from the layout at construction is kept and
 * restored for any message that is not an IMSkillMessage.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMSkillMessage;

/**
 * A skill tip, in its skill's colour.
 */
public class ChatSkillViewHolder extends AbsChatMsgViewHolder {
    /**
     * Captured before any bind changes the text colour, so it holds the layout's own colour.
     */
    private final int defaultColor;

    private ChatSkillViewHolder(View itemView) {
        super(itemView);
        // Read here because the base constructor has just found text and nothing has set a colour
        // yet; the layout needs chat_text, or this call fails.
        defaultColor = text.getCurrentTextColor();
    }

    public static ChatSkillViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatSkillViewHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }

    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        // The reset matters because a recycled row could still carry the previous skill's colour.
        text.setTextColor(message instanceof IMSkillMessage ? ((IMSkillMessage) message).getSkillColor() : defaultColor);
    }
}
