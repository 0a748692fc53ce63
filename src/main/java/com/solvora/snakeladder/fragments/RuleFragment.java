/*
 * Shows the rules from one string resource. Closing goes through the room helper held in
 * HookRoomHelper, which must be set before the close, because it is null until then.
 */
package com.solvora.snakeladder.fragments;

import android.os.Bundle;

import com.solvora.libcommongameui.fragments.BaseGameRuleFragment;
import com.solvora.snakeladder.R;
import com.solvora.snakeladder.utils.HookRoomHelper;

/**
 * The rules of snake & ladder.
 */
public class RuleFragment extends BaseGameRuleFragment {

    public static RuleFragment newInstance() {
        RuleFragment fragment = new RuleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getRulesStringId() {
        return R.string.snakeladder_rule_detail;
    }

    @Override
    protected void closeFragment() {
        HookRoomHelper.getRoomHelper().closeRuleFragment();
    }
}
