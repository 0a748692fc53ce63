/*
 * Shows the game's winner, their avatar and the pot in a panel that closes itself. The win message
 * travels into the fragment as JSON in its arguments and is parsed back when the view is built. A
 * tap on the panel, or a timer of at least one second, asks the room helper to close it, and the
 * timer is dropped with the view.
 */
package com.solvora.ludo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.google.gson.Gson;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.ludo.R;
import com.solvora.ludo.utils.HookRoomHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The winner of the game and the pot they won; it closes on a tap or after its time.
 */
public class ResultFragment extends Fragment {
    private static final String KEY_WINNER = "KEY_WINNER";
    private static final String KEY_SHOW_TIME = "KEY_SHOW_TIME";
    private Subscription closing;

    /**
     * Bundle arguments hold only plain values, so the message is stored as Gson JSON; arguments
     * are kept when the system recreates the fragment.
     */
    public static ResultFragment newInstance(WinMsg winMsg, int showSeconds) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString(KEY_WINNER, new Gson().toJson(winMsg));
        args.putInt(KEY_SHOW_TIME, showSeconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ludo_result_fragment, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookRoomHelper.getRoomHelper().closeResultFragment();
            }
        });
        // Parsed anew each time the view is created, from the copy stored by newInstance.
        WinMsg winMsg = new Gson().fromJson(getArguments().getString(KEY_WINNER), WinMsg.class);
        // The name appears twice, as the winner label and inside the reward text; a message with
        // no extra shows a pot of 0.
        String name = winMsg.getWinner().getNickname();
        ((TextView) rootView.findViewById(R.id.tv_ludo_winner)).setText(name);
        ((TextView) rootView.findViewById(R.id.tv_ludo_reward)).setText(getString(R.string.result_reward_ex, name,
                winMsg.getExtra() == null ? 0 : winMsg.getExtra().getTotal_capital()));
        Glide.with(this).load(winMsg.getWinner().getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.icon_avatar_default).error(R.drawable.icon_avatar_default))
                .into((ImageView) rootView.findViewById(R.id.iv_ludo_winner));
        // A shown time of zero or less still waits one second, e.g. 0 gives max(1, 0) = 1; the
        // tick arrives on the main thread because closing touches the fragment's views.
        closing = Observable.timer(Math.max(1, getArguments().getInt(KEY_SHOW_TIME)), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        HookRoomHelper.getRoomHelper().closeResultFragment();
                    }

                    @Override
                    public void onError(AppException e) {
                    }
                });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so it cannot close a result whose view is already gone.
        closing.unsubscribe();
        super.onDestroyView();
    }
}
