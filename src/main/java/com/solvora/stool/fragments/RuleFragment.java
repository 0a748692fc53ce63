/*
 * Shows the game's rule dialog. The base rule fragment displays the text from stool_rule_detail,
 * and closing goes through the room helper's closeRuleFragment.
 */
package com.solvora.stool.fragments;

import android.os.Bundle;

import com.solvora.libcommongameui.fragments.BaseGameRuleFragment;
import com.solvora.stool.R;
import com.solvora.stool.utils.HookRoomHelper;

public class RuleFragment extends BaseGameRuleFragment {

    public static RuleFragment newInstance() {
        RuleFragment f = new RuleFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void closeFragment() {
        HookRoomHelper.getRoomHelper().closeRuleFragment();
    }

    @Override
    protected int getRulesStringId() {
        return R.string.stool_rule_detail;
    }
}
