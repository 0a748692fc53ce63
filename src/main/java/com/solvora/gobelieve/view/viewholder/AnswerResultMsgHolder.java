/*
 * Shows quiz result lines in the one-line layout and adds nothing to the base binding, which fills
 * whichever avatar, name and text views that layout defines.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;

/**
 * The results of a quiz.
 */
public class AnswerResultMsgHolder extends AbsChatMsgViewHolder {

    private AnswerResultMsgHolder(View itemView) {
        super(itemView);
    }

    /**
     * The constructor is private, so this factory is the only way to build one; attachToRoot false
     * leaves attaching the row to RecyclerView.
     */
    public static AnswerResultMsgHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new AnswerResultMsgHolder(inflater.inflate(R.layout.moduleim_chat_item_line, parent, false));
    }
}
