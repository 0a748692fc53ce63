/*
 * Turn order rests on a single counter, turn, running from 0 to totalTurns - 1 across all rounds.
 * startTurn arms the board for that turn, and the board's GameView.ICallback calls lead through
 * onThrowLanded and finishTurn to the next startTurn after a one-second pause. Throws from other
 * players arrive over EventBus into a FIFO queue and are replayed only when the head belongs to
 * the current turn's player. The board is built only after ConfigManager.init completes, and
 * handlers check gameView for null because events can arrive before that or after onDestroyView.
 */
package com.solvora.dart.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.dart.R;
import com.solvora.dart.beans.PlayerInfo;
import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.dart.broadcasts.DartRefreshMsg;
import com.solvora.dart.broadcasts.DartThrowMsg;
import com.solvora.dart.broadcasts.remote.DartRemoteWinMsg;
import com.solvora.dart.events.EventSurfaceCreated;
import com.solvora.dart.httpservice.DartsService;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.HookRoomHelper;
import com.solvora.dart.utils.Utils;
import com.solvora.dart.views.GameView;
import com.solvora.dart.views.ScoreView;
import com.solvora.dart.views.TipView;
import com.solvora.dart.views.players.AutoScrollRecyclerView;
import com.solvora.dart.views.players.AvatarTransformer;
import com.solvora.dart.views.players.PlayerAdapter;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.libcommongameui.view.GameTopView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import manage.HabibiModuleManager;

import mvp.base.BaseLoadingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The dart play screen. The players take turns in seat order, total_round rounds; the strip of
 * players shows every turn of the game, the current one in the middle, after two turns of
 * padding. On the user's turn a tap throws; the throw is reported to the game server and sent to
 * the room, where the others replay it. The game server's win message brings the result.
 */
public class GameFragment extends BaseLoadingFragment implements GameView.ICallback {
    /**
     * Turns of padding before the first in the players' strip.
     */
    private static final int STRIP_PADDING = 2;
    /**
     * How long a throw's score stays before the next turn.
     */
    private static final long SCORE_SHOW_TIME = 1000;

    /**
     * The ICallback methods repost their work through this handler so it runs on the main looper,
     * whatever thread calls them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Other players' throws in arrival order; the head waits until its sender's turn comes up, and
     * later throws wait behind it.
     */
    private final Deque<DartThrowMsg> pendingThrows = new ArrayDeque<>();
    private FrameLayout flGame;
    private AutoScrollRecyclerView rvPlayers;
    private GameView gameView;
    private ScoreView scoreView;
    private TipView tipView;
    private PlayerAdapter playerAdapter;
    private List<PlayerInfo> players = new ArrayList<>();
    /**
     * 0-based turn index across all rounds; the player strip shows it at position turn +
     * STRIP_PADDING.
     */
    private int turn;
    /**
     * Player count times total_round; once turn reaches it, every turn has been played and the
     * board waits for the result.
     */
    private int totalTurns;
    /**
     * This turn's throw started (replay), landed, and is over.
     */
    private boolean thrown;
    private boolean landed;
    private boolean turnOver;
    /**
     * Kept so onDestroyView can cancel a pending next-turn timer.
     */
    private Subscription nextTurnSubscription;

    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so room messages arrive even while no
        // board exists; the handlers guard on gameView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dart_game_fragment, container, false);
        // Consuming every touch on the root keeps taps from reaching views under this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        GameTopView topView = rootView.findViewById(R.id.game_top_view);
        topView.hideRank();
        // Minimising and closing both just close the game fragment.
        topView.setMinLister(new GameTopView.MinLister() {
            @Override
            public void min() {
                HookRoomHelper.getRoomHelper().closeGameFragment();
            }
        });
        topView.setCloseLister(new GameTopView.CloseLister() {
            @Override
            public void close() {
                HookRoomHelper.getRoomHelper().closeGameFragment();
            }
        });
        topView.setShowRuleListener(new GameTopView.ShowRuleListener() {
            @Override
            public void showRule() {
                HookRoomHelper.getRoomHelper().openRuleFragment();
            }
        });
        flGame = rootView.findViewById(R.id.fl_game);
        rvPlayers = rootView.findViewById(R.id.rv_players);
        onShowWaiting();
        // The board's views need the art that init loads.
        ConfigManager.getInstance().init(getContext(), new RxSubscriber<Void>() {
            @Override
            public void onError(AppException e) {
                // On failure only the waiting state ends; the board is never built.
                onCloseWaiting();
            }

            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onCompleted() {
                onCloseWaiting();
                // init may finish after the view is gone, so the board is built only while a view
                // exists.
                if (getView() != null) {
                    initGameViews();
                }
            }
        });
        return rootView;
    }

    private void initGameViews() {
        float[] canvasSize = ConfigManager.getInstance().getCanvasSize(getContext());
        gameView = new GameView(getContext());
        // This handler does not check the turn itself; startTurn tells GameView through
        // setReadyToThrow whether the turn is the user's.
        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                gameView.throwDart();
            }
        });
        scoreView = new ScoreView(getContext());
        scoreView.setVisibility(View.GONE);
        tipView = new TipView(getContext());
        initPlayers();
        // The board's frames draw the current player's dart: the turn is set before the surface
        // exists.
        startTurn();
        float[] tipSize = tipView.getSize();
        flGame.addView(gameView, new FrameLayout.LayoutParams((int) canvasSize[0], (int) canvasSize[1]));
        flGame.addView(scoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        flGame.addView(tipView, new FrameLayout.LayoutParams((int) tipSize[0], (int) tipSize[1],
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The players, the turn and the strip from the room's game in ConfigManager.
     */
    private void initPlayers() {
        RoomGameInfo info = ConfigManager.getInstance().getRoomGameInfo();
        players = info.getPlayers();
        for (PlayerInfo player : players) {
            ConfigManager.getInstance().setPlayerSeat(player.getId(), player.getSeat_id());
        }
        int count = players.size();
        totalTurns = count * ConfigManager.getInstance().getStartConfigList().getTotal_round();
        // The saved round and player give the resume point: with 3 players, current_round 2 and
        // the current player at index 1, turn is 1*3+1 = 4. A round of 0 or an unknown player
        // (index -1) counts as 0.
        turn = Math.max(0, info.getCurrent_round() - 1) * count + Math.max(0, indexOf(info.getCurrent_player()));
        List<PlayerInfo> strip = new ArrayList<>();
        // The strip holds totalTurns + 4 entries, and entry turn + 2 is players[turn % count]. The
        // padding wraps with a non-negative modulo: i = -2 with 3 players gives (-2 % 3 + 3) % 3 =
        // 1. Entries share the same PlayerInfo objects, so a player's score shows on all of their
        // entries.
        for (int i = -STRIP_PADDING; i < totalTurns + STRIP_PADDING; i++) {
            strip.add(players.get((i % count + count) % count));
        }
        playerAdapter = new PlayerAdapter(getContext(), info.getTheme().getScore_bg());
        playerAdapter.setData(strip);
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        layoutManager.setItemTransformer(new AvatarTransformer());
        // The strip opens centred on the current turn.
        layoutManager.attach(rvPlayers, turn + STRIP_PADDING);
        rvPlayers.setAdapter(playerAdapter);
    }

    private int indexOf(String userId) {
        for (int i = 0; i < players.size(); i++) {
            if (TextUtils.equals(players.get(i).getId(), userId)) {
                return i;
            }
        }
        // -1 means not found; initPlayers clamps it to 0.
        return -1;
    }

    private static boolean isMe(String userId) {
        return TextUtils.equals(userId, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }

    /**
     * The player of the current turn gets the dart; past the last turn the board waits for the
     * result.
     */
    private void startTurn() {
        thrown = false;
        landed = false;
        turnOver = false;
        if (turn >= totalTurns) {
            // After the last turn, the final player keeps the dart with false, so it is not
            // offered as the user's turn.
            gameView.setReadyToThrow(players.get(players.size() - 1), false);
            return;
        }
        PlayerInfo player = playerAdapter.getData(turn + STRIP_PADDING);
        RoomGameInfo info = ConfigManager.getInstance().getRoomGameInfo();
        // Round and player are written back into the shared RoomGameInfo: turn 4 with 3 players is
        // round 4 / 3 + 1 = 2.
        info.setCurrent_round(turn / players.size() + 1);
        info.setCurrent_player(player.getId());
        boolean mine = isMe(player.getId());
        gameView.setReadyToThrow(player, mine);
        rvPlayers.smoothScrollToPosition(turn + STRIP_PADDING);
        tipView.setVisibility(mine ? View.VISIBLE : View.GONE);
        if (mine) {
            GameUtils.playMusic(getContext(), Utils.MUSIC_MY_TURN);
        }
        // A throw queued before this turn began is replayed now.
        playPendingThrow();
    }

    /**
     * Replays the next throw of another player when it is theirs to throw.
     */
    private void playPendingThrow() {
        DartThrowMsg msg = pendingThrows.peek();
        if (msg == null || thrown || gameView == null || turn >= totalTurns
                || !TextUtils.equals(msg.getUser_id(), players.get(turn % players.size()).getId())) {
            return;
        }
        pendingThrows.poll();
        thrown = true;
        gameView.setNotMyThrowMsg(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSurfaceCreated(EventSurfaceCreated event) {
        // The board is readied with this fragment as its ICallback only when gameView reports
        // isEnd, and the game-begin music plays then.
        if (gameView != null && gameView.isEnd()) {
            gameView.ready(this);
            GameUtils.playMusic(getContext(), Utils.MUSIC_GAME_BEGIN);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThrowMsg(DartThrowMsg msg) {
        // The room IM brings the user's own throws back too.
        if (isMe(msg.getUser_id())) {
            return;
        }
        pendingThrows.add(msg);
        // Without a board the throw just waits; the startTurn call in initGameViews replays it.
        if (gameView != null) {
            playPendingThrow();
        }
    }

    /**
     * The room's game as another player's client had it: the board, the scores and the turn
     * start again from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMsg(DartRefreshMsg msg) {
        if (gameView == null) {
            return;
        }
        // Queued throws belong to the old state, so they are dropped before the darts, the scores
        // and the turn are rebuilt from ConfigManager's game.
        pendingThrows.clear();
        gameView.initDartsOnBoard();
        gameView.resetData();
        initPlayers();
        startTurn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWinMsg(DartRemoteWinMsg msg) {
        if (gameView != null) {
            gameView.end();
        }
        // The result screen opens before the game fragment closes.
        HookRoomHelper.getRoomHelper().openResultFragment(msg.getWinMsg());
        HookRoomHelper.getRoomHelper().closeGameFragment();
    }

    /**
     * The user's throw landed: it is reported to the game server and sent to the room. When the
     * report fails, the game server's state is taken and sent to the room instead.
     */
    @Override
    public void sendThrowMsg(final DartThrowMsg dartThrowMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final String roomId = HookRoomHelper.getRoomHelper().getRoomId();
                dartThrowMsg.setRoom_id(roomId);
                // The throw goes to the room at once, without waiting for the report. If the
                // report fails, the server's game is fetched and broadcast as a refresh, and a
                // failed fetch is ignored.
                DartsService.getInstance().reportScore(ConfigManager.getInstance().getRoomGameInfo().getId(),
                        dartThrowMsg.getScore(), dartThrowMsg.getMultiplier(), dartThrowMsg.getAngle(), new RxSubscriber<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                            }

                            @Override
                            public void onError(AppException e) {
                                DartsService.getInstance().getRoomGameInfo(roomId, new RxSubscriber<RoomGameInfo>() {
                                    @Override
                                    public void onNext(RoomGameInfo roomGameInfo) {
                                        DartRefreshMsg refreshMsg = new DartRefreshMsg();
                                        refreshMsg.setRoomGameInfo(roomGameInfo);
                                        HookRoomHelper.getRoomHelper().sendBroadCast(Utils.DART_REFRESH_MSG, refreshMsg);
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                    }
                                });
                            }
                        });
                HookRoomHelper.getRoomHelper().sendBroadCast(Utils.DART_THROW_MSG, dartThrowMsg);
            }
        });
    }

    @Override
    public void onThrowAnimStart(final int times, final int score, int targetRotateAngle, boolean isMine) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Landing and the end of the animation come as separate callbacks: onThrowLanded
                // scores and finishTurn moves on, each guarded against a second call.
                onThrowLanded(times, score);
            }
        });
    }

    @Override
    public void onThrowAnimEnd(boolean isRealSence) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishTurn();
            }
        });
    }

    /**
     * The current player's dart landed for score x times (0: it bounced off).
     */
    private void onThrowLanded(int times, int score) {
        // landed makes scoring happen once per turn, and nothing is scored once every turn has
        // been played.
        if (gameView == null || landed || turn >= totalTurns) {
            return;
        }
        landed = true;
        PlayerInfo player = playerAdapter.getData(turn + STRIP_PADDING);
        // Points are times × score: times 2 on a 5 adds 10, and a times of 0 adds nothing.
        player.setScore(player.getScore() + times * score);
        playerAdapter.setScore(turn + STRIP_PADDING * 2);
        scoreView.setScore(times * score);
        scoreView.setVisibility(View.VISIBLE);
        // When the score has its animation, the turn waits for onThrowAnimEnd; a score of 0 waits
        // for it too.
        if (Utils.isShowScoreAnim(score)) {
            GameUtils.playMusic(getContext(), Utils.MUSIC_FIVE_SCORE);
        } else if (score > 0) {
            // Only a 5 (its star) and a bounce (its fall) end with an animation.
            finishTurn();
        }
    }

    /**
     * After the score has shown, the next player's turn.
     */
    private void finishTurn() {
        // Both onThrowLanded and onThrowAnimEnd can reach here. turnOver lets only the first
        // schedule the next turn, and nothing happens before the dart has landed.
        if (gameView == null || !landed || turnOver) {
            return;
        }
        turnOver = true;
        // After SCORE_SHOW_TIME (1000 ms) the score hides, the board resets and turn advances by
        // one.
        nextTurnSubscription = Observable.timer(SCORE_SHOW_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onError(AppException e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        scoreView.setVisibility(View.GONE);
                        gameView.resetData();
                        turn++;
                        startTurn();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer keeps it from touching views after they are gone; nulling gameView
        // makes later events return early.
        if (nextTurnSubscription != null) {
            nextTurnSubscription.unsubscribe();
        }
        if (gameView != null) {
            gameView.end();
            gameView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
