/*
 * Fills in the shared rules screen with this game's rules text and closes it through the room
 * host's helper.
 */
package com.solvora.pkclipdoll.fragments;

import android.os.Bundle;

import com.solvora.libcommongameui.fragments.BaseGameRuleFragment;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.utils.HookRoomHelper;

/**
 * The rules of PK clip doll.
 */
public class RuleFragment extends BaseGameRuleFragment {

    public static RuleFragment newInstance() {
        RuleFragment fragment = new RuleFragment();
        // An empty Bundle means getArguments returns a Bundle, not null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getRulesStringId() {
        return R.string.pkclipdoll_rule_detail;
    }

    @Override
    protected void closeFragment() {
        // HookRoomHelper.setRoomHelper must have been called first, since getRoomHelper returns
        // null until then.
        HookRoomHelper.getRoomHelper().closeRuleFragment();
    }
}
