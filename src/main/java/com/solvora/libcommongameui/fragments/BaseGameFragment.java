/*
 * Builds every game screen from a shared frame holding the top bar and a content area, then
 * inflates the subclass's layout into that area. The arguments reach initArgs once in onCreate,
 * before any view exists, so the values they set are ready when the views are built. Close calls
 * closeFragment, the rule button asks the room helper to open the rules, and the rank button
 * follows getRankListener.
 */
package com.solvora.libcommongameui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;

/**
 * A game screen under the games' top bar: the subclass's layout (getLayoutResId) below it, its
 * arguments read through initArgs.
 */
public abstract class BaseGameFragment extends Fragment {

    protected abstract int getLayoutResId();

    protected abstract void initArgs(Bundle arguments);

    protected abstract IBaseHookRoomHelper getHookRoomHelper();

    protected abstract void closeFragment();

    /**
     * null: no rank button.
     */
    protected abstract GameTopView.RankListener getRankListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments initArgs is never called, so subclass fields keep their default
        // values.
        if (getArguments() != null) {
            initArgs(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_base_fragment, container, false);
        GameTopView topView = rootView.findViewById(R.id.game_top_view);
        topView.setCloseLister(new GameTopView.CloseLister() {
            @Override
            public void close() {
                closeFragment();
            }
        });
        topView.setShowRuleListener(new GameTopView.ShowRuleListener() {
            @Override
            public void showRule() {
                // The helper is fetched when the button is tapped, not when the listener is set.
                getHookRoomHelper().openRuleFragment();
            }
        });
        topView.setRankListener(getRankListener());
        // Passing true attaches the subclass's views inside the content frame, while the view
        // returned is still the shared root.
        inflater.inflate(getLayoutResId(), rootView.findViewById(R.id.fl_game_content), true);
        return rootView;
    }
}
