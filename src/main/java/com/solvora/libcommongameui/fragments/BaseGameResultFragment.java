/*
 * Shows who won a game and the reward. The WinMsg travels in the arguments as JSON:
 * winnerArguments writes it and initArgs reads it back during onCreate. onViewCreated then fills
 * in the winner's avatar, name, reward icon and reward text. A tap on the main layout or on close
 * asks the room helper to close the result.
 */
package com.solvora.libcommongameui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynefen.utils.image.ImageLoader;
import com.google.gson.Gson;
import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.libcommongameui.view.GameTopView;

import manage.HabibiModuleManager;

/**
 * The winner of a game and the pot (game_result_fragment); a tap closes it. The subclass's
 * newInstance passes winnerArguments(winMsg).
 */
public abstract class BaseGameResultFragment extends BaseGameFragment {
    protected static final String KEY_WINNER = "KEY_WINNER";
    private WinMsg winMsg;

    /**
     * The pot of the game.
     */
    protected abstract int getTotalReward();

    /**
     * The message is stored as a single JSON string, so no Parcelable form of WinMsg is needed to
     * put it in the Bundle.
     */
    protected static Bundle winnerArguments(WinMsg winMsg) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WINNER, new Gson().toJson(winMsg));
        return bundle;
    }

    @Override
    protected void initArgs(Bundle arguments) {
        String winnerJson = arguments.getString(KEY_WINNER);
        // If the key is missing, winMsg stays null and the view keeps its empty layout.
        if (winnerJson != null) {
            winMsg = new Gson().fromJson(winnerJson, WinMsg.class);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.game_result_fragment;
    }

    @Override
    protected void closeFragment() {
        getHookRoomHelper().closeResultFragment();
    }

    @Override
    protected GameTopView.RankListener getRankListener() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
        // This return comes after the tap listener is set, so a result without a winner can still
        // be closed.
        if (winMsg == null || winMsg.getWinner() == null) {
            return;
        }
        ImageLoader.load(getContext(), winMsg.getWinner().getAvatar(), view.findViewById(R.id.iv_user),
                R.drawable.icon_avatar_default);
        ((TextView) view.findViewById(R.id.tv_name)).setText(winMsg.getWinner().getNickname());
        // pay_type 1 shows the diamond icon; any other value, or a missing ranking, shows the gold
        // icon.
        boolean diamonds = winMsg.getExtra() != null && winMsg.getExtra().getPay_type() == 1;
        ((ImageView) view.findViewById(R.id.iv_reward)).setImageResource(diamonds ? R.drawable.icon_diamonods : R.drawable.icon_gold);
        // When the user won, result_reward shows only the pot. Otherwise result_reward_ex names
        // the winner, for example their nickname followed by the getTotalReward() value.
        String reward = winMsg.getWinner().getId().equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())
                ? getString(R.string.result_reward, getTotalReward())
                : getString(R.string.result_reward_ex, winMsg.getWinner().getNickname(), getTotalReward());
        ((TextView) view.findViewById(R.id.tv_reward)).setText(reward);
    }
}
