/*
 * Sets up a room's game: the top bar, the game's picture, a horizontal row of cost options from
 * getBaseStartConfigList, and two checkboxes. The create button calls the subclass's createGame
 * only when an option is selected. The adapter and checkboxes are protected so the subclass can
 * read them. getCreateGameRxSubscriber supplies the handler for the answer; on success it hides
 * the loading, closes this picker and asks the room helper to enter the game.
 */
package com.solvora.libcommongameui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.adapter.CostAdapter;
import com.solvora.libcommongameui.bean.BaseStartConfigList;
import com.solvora.libcommongameui.bean.CreateGameResult;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;

import util.ToastUtils;

/**
 * A game's cost picker: the user picks what each player pays, whether the game is announced to
 * the room and whether they join it at once, then creates it.
 */
public abstract class BaseGameStartCostFragment extends Fragment {
    /**
     * Set in onCreateView, so createGame and the subscribers rely on the view having been built.
     */
    protected CostAdapter costAdapter;
    protected CheckBox checkBroadcast;
    /**
     * Read when the create answer arrives, not when create is tapped, so a change made while
     * waiting still counts.
     */
    protected CheckBox checkAutoJoin;
    /**
     * Kept so that hideRank can reach the bar after the view is built.
     */
    private GameTopView topView;

    /**
     * The game's picture, 0 for none.
     */
    protected abstract int getBigIconResId();

    protected abstract BaseStartConfigList getBaseStartConfigList();

    protected abstract IBaseHookRoomHelper getHookRoomHelper();

    protected abstract void createGame();

    /**
     * The rank button opens the game's ranking.
     */
    protected GameTopView.RankListener getRankListener() {
        return new GameTopView.RankListener() {
            @Override
            public void showRank() {
                getHookRoomHelper().openRankFragment();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_start_cost_fragment, container, false);
        topView = rootView.findViewById(R.id.game_top_view);
        topView.setCloseLister(new GameTopView.CloseLister() {
            @Override
            public void close() {
                getHookRoomHelper().closeStartCostFragment();
            }
        });
        topView.setShowRuleListener(new GameTopView.ShowRuleListener() {
            @Override
            public void showRule() {
                getHookRoomHelper().openRuleFragment();
            }
        });
        topView.setRankListener(getRankListener());
        ImageView ivBigIcon = rootView.findViewById(R.id.iv_big_icon);
        // A value of 0 removes the picture entirely (GONE) instead of leaving an empty space.
        if (getBigIconResId() != 0) {
            ivBigIcon.setImageResource(getBigIconResId());
        } else {
            ivBigIcon.setVisibility(View.GONE);
        }
        BaseStartConfigList configList = getBaseStartConfigList();
        // A null config list gives an empty picker, and create then does nothing because there is
        // no selected option.
        costAdapter = new CostAdapter(configList == null ? null : configList.getConfigs());
        RecyclerView rvCost = rootView.findViewById(R.id.rv_cost);
        rvCost.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCost.setAdapter(costAdapter);
        checkBroadcast = rootView.findViewById(R.id.check_broadcast);
        checkAutoJoin = rootView.findViewById(R.id.check_auto_join);
        rootView.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no options, getSelectPosData is null and the tap is ignored without any
                // message.
                if (costAdapter.getSelectPosData() != null) {
                    createGame();
                }
            }
        });
        return rootView;
    }

    /**
     * A created game closes the picker and opens the lobby (joining the user when they asked to
     * when the answer comes).
     */
    protected RxSubscriber<CreateGameResult> getCreateGameRxSubscriber() {
        return new RxSubscriber<CreateGameResult>() {
            @Override
            public void onError(AppException e) {
                // On an error the loading is hidden and the picker stays open, so the user can try
                // again.
                getHookRoomHelper().hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(CreateGameResult createGameResult) {
                getHookRoomHelper().hideLoading();
                // The picker closes before intoGame, and intoGame receives the auto-join box's
                // state at that moment.
                getHookRoomHelper().closeStartCostFragment();
                getHookRoomHelper().intoGame(checkAutoJoin.isChecked());
            }
        };
    }

    /**
     * Works only after onCreateView, because topView is assigned there.
     */
    protected void hideRank() {
        topView.hideRank();
    }
}
