/*
 * Supplies the shared rule screen with the ludo rule text and hands closing to the room helper.
 */
package com.solvora.ludo.fragments;

import com.solvora.ludo.R;
import com.solvora.ludo.utils.HookRoomHelper;
import com.solvora.libcommongameui.fragments.BaseGameRuleFragment;

/**
 * The rules of ludo.
 */
public class RuleFragment extends BaseGameRuleFragment {

    public static RuleFragment newInstance() {
        return new RuleFragment();
    }

    @Override
    protected int getRulesStringId() {
        return R.string.ludo_rule_detail;
    }

    @Override
    protected void closeFragment() {
        // Closing is left to the room helper, not done by the fragment itself.
        HookRoomHelper.getRoomHelper().closeRuleFragment();
    }
}
