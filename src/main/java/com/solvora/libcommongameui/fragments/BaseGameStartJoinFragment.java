/*
 * Builds a game lobby and acts as its own RxLifecycle provider: a BehaviorSubject receives each
 * lifecycle event, so requests bound through bindToLifecycle or bindUntilEvent stop with the
 * fragment. The fragment stays registered on EventBus from onCreate to onDestroy, a span longer
 * than the view's life. Buttons call the subclass's abstract join, start, exit and cancel actions,
 * and the get…RxSubscriber methods supply the matching answer handlers, which hide the loading and
 * show errors as toasts. onViewCreated draws the seats and shows the join button only to someone
 * who is not yet a player.
 */
package com.solvora.libcommongameui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameJoinUserView;
import com.solvora.libcommongameui.view.GameTopView;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import util.ToastUtils;

/**
 * A game's lobby: the players' seats (four, or eight with showOtherUsers), the pot, and join,
 * start, exit and cancel. The first player (autoStart) starts the game, or cancels it on close;
 * another player exits on close. The subclass gets the game server's messages on EventBus and
 * redraws the seats in setJoinUser. The argument "auto_join" joins the user on opening.
 */
public abstract class BaseGameStartJoinFragment extends Fragment implements LifecycleProvider<FragmentEvent> {
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made in the
     * middle of the lifecycle knows the current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Starts as seats 1 to 4; showOtherUsers replaces it with all eight, and setJoinUser sees
     * whichever array is current.
     */
    protected GameJoinUserView[] userViews;
    protected View rootView;
    /**
     * Made visible by showOtherUsers together with the switch to eight seats.
     */
    protected View rlUsersOhter;
    protected TextView tvAmount;
    protected TextView tvStart;
    /**
     * Set by the subclass. When true, close cancels the game even if isPlayer is also true.
     */
    protected boolean autoStart;
    private GameTopView topView;
    /**
     * Hidden once the user is a player, or when a join succeeds.
     */
    private View tvJoin;

    protected abstract IBaseHookRoomHelper getHookRoomHelper();

    protected abstract GameTopView.RankListener getRankListener();

    protected abstract boolean canStartGame();

    protected abstract int getTotalReward();

    protected abstract BaseRoomGameInfo getBaseRoomGameInfo();

    protected abstract void joinGame();

    protected abstract void cancelGame();

    protected abstract void exitGame();

    protected abstract void startGame();

    protected abstract boolean isPlayer();

    protected abstract void setJoinUser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Paired with unregister in onDestroy, so subscriber methods can run while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.game_start_join_fragment, container, false);
        topView = rootView.findViewById(R.id.game_top_view);
        topView.setMinLister(new GameTopView.MinLister() {
            @Override
            public void min() {
                // Minimising only closes the lobby screen; no exit or cancel is sent.
                getHookRoomHelper().closeStartJoinFragment();
            }
        });
        topView.setCloseLister(new GameTopView.CloseLister() {
            @Override
            public void close() {
                // The order decides the action: autoStart leads to cancel, a player who is not
                // autoStart exits, and anyone else simply closes the screen.
                if (autoStart) {
                    cancelGame();
                } else if (isPlayer()) {
                    exitGame();
                } else {
                    getHookRoomHelper().closeStartJoinFragment();
                }
            }
        });
        topView.setShowRuleListener(new GameTopView.ShowRuleListener() {
            @Override
            public void showRule() {
                getHookRoomHelper().openRuleFragment();
            }
        });
        topView.setRankListener(getRankListener());
        // The same view ids are reused by showOtherUsers, which extends this array to eight.
        userViews = new GameJoinUserView[]{rootView.findViewById(R.id.join_1), rootView.findViewById(R.id.join_2),
                rootView.findViewById(R.id.join_3), rootView.findViewById(R.id.join_4)};
        rlUsersOhter = rootView.findViewById(R.id.rl_users_other);
        tvAmount = rootView.findViewById(R.id.tv_amount);
        BaseRoomGameInfo info = getBaseRoomGameInfo();
        // A pay_type of 1 shows the diamond icon; any other value, or missing game info, shows
        // gold.
        tvAmount.setCompoundDrawablesWithIntrinsicBounds(info != null && info.getPay_type() == 1
                ? R.drawable.icon_diamonods : R.drawable.icon_gold, 0, 0, 0);
        tvStart = rootView.findViewById(R.id.tv_start);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canStartGame is the only gate; when it fails the user gets the
                // not-enough-players toast and nothing is sent.
                if (canStartGame()) {
                    startGame();
                } else {
                    ToastUtils.showShortToast(R.string.game_not_enough_players);
                }
            }
        });
        tvJoin = rootView.findViewById(R.id.tv_join);
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGame();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is emitted here rather than in onCreateView, after the view exists.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // The seats are drawn before the join button's state is set.
        setJoinUser();
        boolean player = isPlayer();
        tvJoin.setVisibility(player ? View.GONE : View.VISIBLE);
        // Joins automatically only when the auto_join argument is true and the user is not already
        // a player, so reopening the lobby does not send a second join.
        if (!player && getArguments() != null && getArguments().getBoolean("auto_join")) {
            joinGame();
        }
    }

    /**
     * All eight seats.
     */
    protected void showOtherUsers() {
        // Uses rootView, so it works only after onCreateView; seats 1 to 4 are the same views as
        // before.
        userViews = new GameJoinUserView[]{rootView.findViewById(R.id.join_1), rootView.findViewById(R.id.join_2),
                rootView.findViewById(R.id.join_3), rootView.findViewById(R.id.join_4), rootView.findViewById(R.id.join_5),
                rootView.findViewById(R.id.join_6), rootView.findViewById(R.id.join_7), rootView.findViewById(R.id.join_8)};
        rlUsersOhter.setVisibility(View.VISIBLE);
    }

    protected void hideRankView() {
        topView.hideRank();
    }

    protected RxSubscriber<Void> getJoinGameRxSubscriber() {
        return new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                getHookRoomHelper().hideLoading();
                // Hides the join button without rechecking isPlayer; the seats change only when
                // the subclass calls setJoinUser.
                tvJoin.setVisibility(View.GONE);
            }

            @Override
            public void onError(AppException e) {
                getHookRoomHelper().hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }
        };
    }

    /**
     * The lobby closes when the game server's cancel message arrives.
     */
    protected RxSubscriber<Void> getCancleGameRxSubscriber() {
        return new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                // Unlike exit, success here does not close the lobby.
                getHookRoomHelper().hideLoading();
            }

            @Override
            public void onError(AppException e) {
                getHookRoomHelper().hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }
        };
    }

    protected RxSubscriber<Void> getExitGameRxSubscriber() {
        return new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                getHookRoomHelper().hideLoading();
                // Exit closes the lobby as soon as the request succeeds.
                getHookRoomHelper().closeStartJoinFragment();
            }

            @Override
            public void onError(AppException e) {
                getHookRoomHelper().hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }
        };
    }

    /**
     * The loading stays until the game server's start message closes the lobby.
     */
    protected RxSubscriber<Void> getStartGameRxSubscriber() {
        return new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onError(AppException e) {
                // Only an error hides the loading, so the user can tap start again.
                getHookRoomHelper().hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are emitted before calling super and setup events after it, so bound
        // streams end before the fragment tears down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // Unregistered here, not in onDestroyView, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public Observable<FragmentEvent> lifecycle() {
        // asObservable hides the subject, so callers can watch the events but cannot push new
        // ones.
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment ends a stream at the event that matches the current one; for example, a
        // subscription made after RESUME ends at PAUSE, and one made after CREATE_VIEW ends at
        // DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }
}
