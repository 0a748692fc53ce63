/*
 * Runs the board screen. It builds one seat per player from the cached room game, queues the dice
 * broadcasts, walks one piece at a time, then puts that piece where the server's state says it
 * stands. Rolls go out through the service with the current step id, and the service's reply is
 * ignored: every move arrives as a dice broadcast on the event bus. The fields moving and
 * pendingDice form a one-at-a-time pipeline. onDiceMsg enqueues, moveNext starts a walk, and an
 * EventFinishMove releases the next one. A win message that arrives during a walk waits in winMsg
 * until the queue drains, and then the result screen replaces this one.
 */
package com.solvora.snakeladder.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.libcommongameui.fragments.BaseGameFragment;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.snakeladder.R;
import com.solvora.snakeladder.beans.PlayerPosition;
import com.solvora.snakeladder.beans.RollResult;
import com.solvora.snakeladder.beans.RoomGameInfo;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteDiceMsg;
import com.solvora.snakeladder.broadcasts.remote.SnakeLadderRemoteWinMsg;
import com.solvora.snakeladder.events.EventFinishMove;
import com.solvora.snakeladder.httpservice.SnakeLadderService;
import com.solvora.snakeladder.utils.ConfigManager;
import com.solvora.snakeladder.utils.HookRoomHelper;
import com.solvora.snakeladder.utils.Utils;
import com.solvora.snakeladder.views.GameView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ToastUtils;

/**
 * The snake & ladder board. The players' pieces stand in the order of the game's player list
 * (seats); the player whose turn it is rolls, the game server decides the dice and the move, and
 * every client walks the piece on the roll's message, then puts it where the game server has it
 * and hands the turn on. The win message brings the result once the last move is shown.
 */
public class GameFragment extends BaseGameFragment {
    /**
     * This is null after onDestroyView. Bus events can still arrive until onDestroy, so moveNext
     * and onFinishMove check it and do nothing once the view is gone.
     */
    private GameView gameView;
    private TextView tvTurn;
    private TextView tvDice;
    private View tvRoll;
    private List<BasePlayerInfo> players;
    /**
     * Set only after gameView.start, so onDestroyView destroys a view only if it was started.
     */
    private boolean started;
    /**
     * The step id sent with the next roll. Each startTurn replaces it with the one from the latest
     * game state.
     */
    private String nextStepUniqid;
    /**
     * The rolls still to show, and the one moving now.
     */
    private final Deque<SnakeLadderRemoteDiceMsg> pendingDice = new ArrayDeque<>();
    /**
     * Non-null while a piece walks. It also works as the lock that stops moveNext from starting a
     * second walk.
     */
    private SnakeLadderRemoteDiceMsg moving;
    /**
     * Held here while a roll is moving or queued. It is shown once the last one finishes.
     */
    private WinMsg winMsg;

    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive between the two view
        // callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.snakeladder_game_fragment;
    }

    @Override
    protected void initArgs(Bundle arguments) {
    }

    @Override
    protected IBaseHookRoomHelper getHookRoomHelper() {
        return HookRoomHelper.getRoomHelper();
    }

    @Override
    protected void closeFragment() {
        HookRoomHelper.getRoomHelper().closeGameFragment();
    }

    @Override
    protected GameTopView.RankListener getRankListener() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gameView = view.findViewById(R.id.snakeladder_game_view);
        tvTurn = view.findViewById(R.id.tv_turn);
        tvDice = view.findViewById(R.id.tv_dice);
        tvRoll = view.findViewById(R.id.tv_roll);
        tvRoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roll();
            }
        });
        // The room game must already be cached in ConfigManager. If it is not, info is null and
        // this line throws.
        RoomGameInfo info = ConfigManager.getInstance().getRoomGameInfo();
        players = info.getPlayer();
        // A seat index is the player's index in the list, and it picks the piece art from
        // piecesResId, which has four entries.
        PlayerPosition[] positions = new PlayerPosition[players.size()];
        LinearLayout llPlayers = view.findViewById(R.id.ll_players);
        for (int seat = 0; seat < positions.length; seat++) {
            // A player missing from player_positions starts at 0, off the board.
            positions[seat] = new PlayerPosition(players.get(seat).getId(), getPosition(info, players.get(seat).getId()));
            TextView tvPlayer = (TextView) getLayoutInflater().inflate(R.layout.snakeladder_player_item, llPlayers, false);
            tvPlayer.setText(players.get(seat).getNickname());
            tvPlayer.setCompoundDrawablesWithIntrinsicBounds(Utils.piecesResId[seat], 0, 0, 0);
            llPlayers.addView(tvPlayer);
        }
        gameView.start(positions);
        started = true;
        startTurn(info);
    }

    /**
     * Scans the server's positions for the user. It returns 0 when the list is null or has no
     * entry for the user.
     */
    private static int getPosition(RoomGameInfo info, String userId) {
        if (info.getPlayer_positions() != null) {
            for (PlayerPosition position : info.getPlayer_positions()) {
                if (TextUtils.equals(position.getUser_id(), userId)) {
                    return position.getPosition();
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 for a user who is not in the player list. Callers then skip all board work for
     * that roll.
     */
    private int getSeat(String userId) {
        for (int seat = 0; seat < players.size(); seat++) {
            if (TextUtils.equals(players.get(seat).getId(), userId)) {
                return seat;
            }
        }
        return -1;
    }

    private static boolean isMe(String userId) {
        return TextUtils.equals(userId, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }

    /**
     * The piece of the player whose turn it is waits for the roll; the user rolls on theirs.
     */
    private void startTurn(RoomGameInfo info) {
        nextStepUniqid = info.getNext_step_uniqid();
        int seat = getSeat(info.getCurrent_player());
        boolean mine = isMe(info.getCurrent_player());
        // The roll button shows only when the current player is this user.
        tvRoll.setVisibility(mine ? View.VISIBLE : View.GONE);
        // Re-enabled because roll disabled it for the previous step.
        tvRoll.setEnabled(true);
        // If the current player is unknown, the turn text is cleared and no piece waits.
        if (seat < 0) {
            tvTurn.setText(null);
            return;
        }
        tvTurn.setText(mine ? getString(R.string.snakeladder_my_turn)
                : getString(R.string.snakeladder_turn, players.get(seat).getNickname()));
        gameView.readyToMove(seat);
    }

    private void roll() {
        // Disabled so a second tap cannot send another roll for the same step. Only an error
        // re-enables it; otherwise it waits for the next startTurn.
        tvRoll.setEnabled(false);
        SnakeLadderService.getInstance().rollDice(null, nextStepUniqid, 0, new RxSubscriber<RollResult>() {
            // The reply carries nothing the screen uses; the move is shown when the dice broadcast
            // arrives.
            @Override
            public void onNext(RollResult rollResult) {
            }

            @Override
            public void onError(AppException e) {
                tvRoll.setEnabled(true);
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiceMsg(SnakeLadderRemoteDiceMsg msg) {
        // Queued in arrival order, so two quick rolls are walked one after the other rather than
        // at the same time.
        pendingDice.add(msg);
        moveNext();
    }

    /**
     * Walks the piece of the next roll, unless one is moving.
     */
    private void moveNext() {
        if (moving != null || pendingDice.isEmpty() || gameView == null) {
            return;
        }
        moving = pendingDice.poll();
        // Hidden during the walk; startTurn decides whether it shows again.
        tvRoll.setVisibility(View.GONE);
        tvDice.setText(String.valueOf(moving.getDice()));
        int seat = getSeat(moving.getUser_id());
        // For an unknown player the move finishes at once with seat -1. Nothing is animated and
        // the queue keeps draining.
        if (seat < 0) {
            onFinishMove(new EventFinishMove(seat));
            return;
        }
        gameView.beginToMove(seat, moving.getDice());
    }

    /**
     * The piece stands where the game server has it after the roll; the turn passes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishMove(EventFinishMove event) {
        if (moving == null || gameView == null) {
            return;
        }
        // The game state after this roll. It is read before moving is cleared because it drives
        // both the correction and the next turn.
        RoomGameInfo after = moving.getExtra();
        // Cleared first so that the moveNext call below is not blocked by its own guard.
        moving = null;
        if (event.getSeatId() >= 0) {
            // Puts the piece on the server's plaid. A walk that ended at a snake's head or a
            // ladder's foot thus ends where the server applied the jump.
            gameView.correctPiecePostion(event.getSeatId(), getPosition(after, players.get(event.getSeatId()).getId()), false);
        }
        // The order is: queued rolls first, then the result, then a new turn. For example, with
        // two dice messages and then a win message, the first finish starts the second walk, and
        // the second finish opens the result.
        if (!pendingDice.isEmpty()) {
            moveNext();
        } else if (winMsg != null) {
            showResult();
        } else {
            startTurn(after);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWinMsg(SnakeLadderRemoteWinMsg msg) {
        winMsg = msg.getWinMsg();
        // The result is shown at once only when nothing is walking or queued. Otherwise
        // onFinishMove shows it after the last walk.
        if (moving == null && pendingDice.isEmpty()) {
            showResult();
        }
    }

    private void showResult() {
        // Opens the result before closing the game screen.
        HookRoomHelper.getRoomHelper().openResultFragment(winMsg);
        HookRoomHelper.getRoomHelper().closeGameFragment();
    }

    @Override
    public void onDestroyView() {
        // A view that start was never called on is not destroyed.
        if (started) {
            gameView.destroy();
        }
        gameView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
