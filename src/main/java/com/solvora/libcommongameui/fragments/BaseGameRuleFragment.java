/*
 * Shows one game's rules from the string resource given by getRulesStringId, under the top bar
 * with its rank button hidden. Close is left to the subclass.
 */
package com.solvora.libcommongameui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.view.GameTopView;

/**
 * A game's rules.
 */
public abstract class BaseGameRuleFragment extends Fragment {

    protected abstract int getRulesStringId();

    protected abstract void closeFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_rule_fragment, container, false);
        GameTopView topView = rootView.findViewById(R.id.game_top_view);
        // The rules page has no rank entry, and no rule listener is set here; only close is wired.
        topView.hideRank();
        topView.setCloseLister(new GameTopView.CloseLister() {
            @Override
            public void close() {
                closeFragment();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_rule_detail)).setText(getRulesStringId());
        return rootView;
    }
}
