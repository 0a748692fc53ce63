/*
 * Shows the end-of-game result screen for one winner. The factory stores the WinMsg as a Gson JSON
 * string in the arguments bundle, and initArgs parses it back into the winMsg field. onCreateView
 * then runs findViews and initViews in that order, so the views are bound before they are filled
 * from the parsed message. Tapping the main container and the base class close path both close the
 * screen through the room helper's closeResultFragment. The reward line shows either the current
 * user's own reward or the winner's nickname with the reward, and both use the total reward from
 * ConfigManager.
 */
package com.solvora.stool.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.libcommongameui.fragments.BaseGameFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.stool.R;
import com.solvora.stool.utils.ConfigManager;
import com.solvora.stool.utils.HookRoomHelper;
import com.cynefen.utils.image.ImageLoader;

import manage.HabibiModuleManager;

/**
 * 结算
 */
public class ResultFragment extends BaseGameFragment {

    private TextView tvName;
    private TextView tvReward;
    private ImageView ivUser;
    private ImageView ivReward;
    private ImageView ivAvatarFrame;

    /**
     * Holds the parsed winner message. It stays null when the arguments lack the JSON string, and
     * in that case initViews returns before setting the avatar, reward icon or reward text.
     */
    private WinMsg winMsg;

    protected static final String KEY_WINNER          = "KEY_WINNER";

    public static ResultFragment newInstance(WinMsg winMsg) {
        ResultFragment f = new ResultFragment();
        Bundle bundle = new Bundle();
        // The bundle holds only the JSON text under KEY_WINNER, so initArgs must read the same key
        // and parse it into the same class.
        bundle.putString(KEY_WINNER, new Gson().toJson(winMsg));
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initArgs(Bundle arguments) {
        String winnerJson = arguments.getString(KEY_WINNER);
        if (winnerJson != null) {
            winMsg = new Gson().fromJson(winnerJson, WinMsg.class);
        }
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected void closeFragment() {
        HookRoomHelper.getRoomHelper().closeResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view; findViews must run before initViews because
        // initViews writes to the view fields that findViews assigns.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        findViews(rootView);
        initViews();
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stool_game_result_fragment;
    }

    private void findViews(View rootView) {
        tvReward = rootView.findViewById(R.id.tv_reward);
        tvName = rootView.findViewById(R.id.tv_name);
        ivUser = rootView.findViewById(R.id.iv_user);
        ivReward = rootView.findViewById(R.id.iv_reward);
        ivAvatarFrame = rootView.findViewById(R.id.iv_user_conver);
        // The winner frame drawable is set here, before any winner data is known, so it appears
        // even when winMsg is null.
        ivAvatarFrame.setImageResource(R.drawable.stool_winner_avatar_frame);

        rootView.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookRoomHelper.getRoomHelper().closeResultFragment();
            }
        });
    }

    private void initViews() {

        // This runs before the null check, so the compound drawables on the name label are cleared
        // for users who are not qualified to create a game even when there is no winner message.
        if(!getHookRoomHelper().qualifiedToCreateGame() ) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);
        }
        if(winMsg == null) return;

        ImageLoader.load(getContext(), winMsg.getWinner().getAvatar(),ivUser, com.solvora.libhabibicommon.R.drawable.icon_avatar_default);
        ivReward.setImageResource(com.solvora.libcommongameui.R.drawable.icon_gold);
        // A pay_type of 1 swaps the gold icon set on the line above for the diamond icon; any
        // other value keeps gold.
        if (winMsg.getExtra().getPay_type() == 1) {
            ivReward.setImageResource(com.solvora.libcommongameui.R.drawable.icon_diamonods);
        }

        String name = getString(com.solvora.libcommongameui.R.string.result_reward);
        // This is the text for when the current user is the winner: the result_reward format
        // filled with the total reward, followed by one trailing space.
        String names = String.format(name, ConfigManager.getInstance().getTotalReward()) + " ";
        // The numeric winner id is turned into a string and compared with the logged-in user id.
        // When they differ, the text names the winner instead.
        if (!String.valueOf(winMsg.getWinner().getId()).equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
            name = winMsg.getWinner().getNickname();
            // A nickname longer than 10 characters is cut to its first 10 characters plus an
            // ellipsis. For example, a 13-character name becomes 11 characters.
            if (name.length() > 10) {
                name = name.substring(0, 10) + "…";
            }
            names = String.format(getString(com.solvora.libcommongameui.R.string.result_reward_ex), name, ConfigManager.getInstance().getTotalReward());
        }
        tvReward.setText(names);
    }

    @Override
    protected GameTopView.RankListener getRankListener() {
        return null;
    }
}
