/*
 * Shows the winner overlay when a game ends: avatar, name, score and seat star, and it closes
 * itself after a configured number of seconds. newInstance stores the WinMsg as JSON in the
 * arguments, onAttach parses it back, and onCreateView then binds the views, fills them and starts
 * the countdown, so the arguments must exist before attach. A win or a game-over sound plays,
 * depending on whether the current user is the winner.
 */
package com.solvora.dart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solvora.dart.R;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.HookRoomHelper;
import com.solvora.dart.utils.Utils;
import com.solvora.libcommongameui.bean.RankList;
import com.solvora.libcommongameui.bean.RankPlayerInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.libcommongameui.utils.GameUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;

import java.util.concurrent.TimeUnit;

import manage.HabibiModuleManager;

import mvp.base.BaseLoadingFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ResultFragment extends BaseLoadingFragment {
    protected WinMsg winMsg;
    private TextView tvName;
    private ImageView ivUser;
    private TextView tvScore;

    protected static final String KEY_WINNER = "KEY_WINNER";

    /**
     * Gson turns the message into a string so it fits in the Bundle; onAttach reverses this under
     * the same KEY_WINNER key.
     */
    public static ResultFragment newInstance(WinMsg winMsg) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(KEY_WINNER, gson.toJson(winMsg));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        String result = bundle.getString(KEY_WINNER);
        // With no stored JSON, winMsg stays null and initViews leaves the views empty.
        if (result != null) {
            Gson gson = new Gson();
            winMsg = gson.fromJson(result, WinMsg.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dart_game_result_fragment, container, false);
        // Returning true consumes every touch, so taps on the overlay never reach the views
        // underneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent arg1) {
                return true;
            }
        });
        findViews(rootView);
        initViews();
        countDownTime();
        return rootView;
    }

    private int showTime;
    private Subscription countDownSubscription;

    /**
     * Ends by asking the room helper to close this fragment; the tick count comes from the start
     * config's win_show_time.
     */
    private void countDownTime() {
        showTime = ConfigManager.getInstance().getStartConfigList().getWin_show_time();
        // interval(0, 1) ticks at once and then every second, and take(showTime) completes right
        // on the last tick, so a value of 3 gives ticks at 0, 1 and 2 s and closes at about 2 s; a
        // value of 0 completes straight away.
        countDownSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(showTime)
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onError(AppException e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        showTime--;
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        // Completion is the only point where the overlay removes itself.
                        HookRoomHelper.getRoomHelper().closeResultFragment();
                    }
                });

    }

    private void findViews(View rootView) {
        tvName = rootView.findViewById(com.solvora.libcommongameui.R.id.tv_name);
        ivUser = rootView.findViewById(com.solvora.libcommongameui.R.id.iv_user);
        tvScore = rootView.findViewById(com.solvora.libcommongameui.R.id.tv_score);
    }

    private void initViews() {
        // Without a parsed message nothing is shown, and no sound is played.
        if(winMsg == null){
            return;
        }
        RankList rankList = winMsg.getExtra();
        // The winner's score is replaced by the first ranking entry whose alias_user_id matches;
        // if there is no match or no ranking, the score from the message stays.
        if (rankList != null && rankList.getPlayers() != null) {
            for (RankPlayerInfo rankPlayerInfo : rankList.getPlayers()) {
                if (TextUtils.equals(winMsg.getWinner().getAlias_user_id(), rankPlayerInfo.getAlias_user_id())) {
                    winMsg.getWinner().setScore(rankPlayerInfo.getScore());
                    break;
                }
            }
        }

        // The star icon beside the score is picked from the winner's seat_id.
        Glide.with(this).load(winMsg.getWinner().getAvatar()).into(ivUser);
        tvName.setText(winMsg.getWinner().getNickname());
        tvScore.setText(String.valueOf(winMsg.getWinner().getScore()));
        tvScore.setCompoundDrawablesWithIntrinsicBounds(Utils.getStarIcon(winMsg.getWinner().getSeat_id()), 0, 0, 0);

        // The numeric winner id is turned into a string before it is compared with the logged-in
        // user id, which is a string.
        if (String.valueOf(winMsg.getWinner().getId()).equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
            GameUtils.playMusic(getContext(),Utils.MUSIC_GAME_WIN);
        } else {
            GameUtils.playMusic(getContext(),Utils.MUSIC_GAME_OVER);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops pending ticks, so closeResultFragment is not called after the
        // fragment has been destroyed.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }


}
