/*
 * Shows the dart rules screen by giving the shared rule fragment the rule text resource, and it
 * routes its close action through the room helper.
 */
package com.solvora.dart.fragments;

import android.os.Bundle;

import com.solvora.dart.R;
import com.solvora.dart.utils.HookRoomHelper;
import com.solvora.libcommongameui.fragments.BaseGameRuleFragment;

public class RuleFragment extends BaseGameRuleFragment {

    public static RuleFragment newInstance() {
        RuleFragment fragment = new RuleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRulesStringId() {
        return R.string.dart_rule_detail;
    }

    @Override
    protected void closeFragment() {
        HookRoomHelper.getRoomHelper().closeRuleFragment();
    }
}
