/*
 * Ludo for the room. Server messages are queued in pending and handed to LudoController's
 * processMessage by drain. The controller calls back into this module through ILudoActionReceiver,
 * and the board's token view calls it through OnTokenOperateListener. The busy flag holds the
 * queue while a move animates or the board is rebuilt. Replayed messages, those from the device
 * cache, update the board without sounds, screens or queue holds. They also record a uniqid that
 * is compared with the server's. ready() must run first so the controller knows the receiver and
 * room; onRoomDestroy hands the controller a DefaultActionReceiver again.
 */
package com.solvora.audio.ui.games.game.ludo;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import bean.imbasebean.IMMessageDataCustom;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.games.GameHostModule;
import com.solvora.libcommongameui.bean.BaseRoomGameInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.ludo.R;
import com.solvora.ludo.bean.DiceLog;
import com.solvora.ludo.bean.DiceResult;
import com.solvora.ludo.bean.ExitType;
import com.solvora.ludo.bean.LudoGameConfigList;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.bean.MoveResult;
import com.solvora.ludo.control.DefaultActionReceiver;
import com.solvora.ludo.control.ILudoActionReceiver;
import com.solvora.ludo.control.LudoController;
import com.solvora.ludo.control.msg.LudoMsgDice;
import com.solvora.ludo.control.msg.LudoMsgMove;
import com.solvora.ludo.control.msg.LudoMsgReward;
import com.solvora.ludo.control.msg.LudoMsgStart;
import com.solvora.ludo.fragments.GameFragment;
import com.solvora.ludo.fragments.ResultFragment;
import com.solvora.ludo.fragments.RuleFragment;
import com.solvora.ludo.fragments.StartCostFragment;
import com.solvora.ludo.fragments.StartJoinFragment;
import com.solvora.ludo.httpService.LudoService;
import com.solvora.ludo.utils.HookRoomHelper;
import com.solvora.ludo.view.LudoGameView;
import com.solvora.ludo.view.LudoPanelConfig;
import com.solvora.ludo.view.LudoTokenView;
import com.solvora.ludo.view.PlayerController;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import manage.HabibiModuleManager;

import util.ToastUtils;

/**
 * The room's host of ludo (game 10004). The game server's 1045xxxx messages go through
 * LudoController, one at a time: while a token walks on the board the next ones wait. The host
 * plays them on the board (LudoGameView), which the game screen shows and which lives on while
 * the screen is closed; it rolls and moves for the user, and keeps the turns going with the
 * controller's "next" event after each step.
 */
public class LudoModule extends GameHostModule implements HookRoomHelper.IHookRoomHelper, ILudoActionReceiver,
        LudoTokenView.OnTokenOperateListener {
    private static final String TAG = "LudoModule";
    /**
     * Event codes of the game server's ludo messages.
     */
    public static final String MSG_LUDO_REMOTE_PRE = "1045";
    /**
     * Sounds play through LudoController.play and only for live messages, never during a replay.
     */
    private static final String SOUND_DICE = "ludo_dice.mp3";
    private static final String SOUND_MOVE = "ludo_move.mp3";
    private static final String SOUND_KICK = "ludo_kick.mp3";

    /**
     * FIFO of server messages not yet processed. nextPlayer puts the controller's "next" event at
     * the front, so it runs before anything already waiting. The queue is cleared when the room is
     * destroyed.
     */
    private final Deque<IMMessageDataCustom> pending = new ArrayDeque<>();
    /**
     * A token walks on the board, or the board is being set up: the messages wait.
     */
    private boolean busy;
    /**
     * processMessage runs receiver callbacks that can call drain again. This flag turns such a
     * nested call into a no-op and leaves the outer loop to keep pulling from the queue.
     */
    private boolean draining;
    /**
     * Allows one dice request at a time; both the success and error callbacks clear it.
     */
    private boolean rolling;
    private LudoGameView gameView;
    /**
     * The state the replayed messages brought the board to, from the game's start (null when the
     * cache holds no start).
     */
    private String replayedUniqid;

    public LudoModule(RoomActivity activity, ImageView entry) {
        // Ludo passes only the server prefix; all its messages come through handleGameMessage.
        super(activity, entry, MSG_LUDO_REMOTE_PRE);
    }

    @Override
    public void ready() {
        HookRoomHelper.setRoomHelper(this);
        // The controller's callbacks come to this module from now on, for the room set next.
        LudoController.getInstance().setActionReceiver(this);
        LudoController.getInstance().setRoomId(getRoomId());
    }

    @Override
    protected int getEntryIconResId() {
        return R.drawable.ludo_ic_entry;
    }

    /**
     * A player coming back to the room finds their game under way.
     */
    @Override
    public void setGameIn(boolean gameIn) {
        super.setGameIn(gameIn);
        // load(false) is not a user request, so a game under way opens only for its players and a
        // waiting game is stored without a screen.
        if (gameIn) {
            load(false);
        }
    }

    @Override
    public void openGame() {
        load(true);
    }

    /**
     * The room's game: a game under way opens for its players, and for anyone who asked; a lobby
     * opens when asked; else those who may create a game get the tables to choose from.
     */
    private void load(final boolean asked) {
        LudoService.getInstance().getLudoGameInfo(activity, getRoomId(), new ToastingSubscriber<LudoRoomInfo>() {
            @Override
            public void onNext(LudoRoomInfo info) {
                if (info.getStatus() == BaseRoomGameInfo.STATUS_PLAYING) {
                    // A running game opens for a player of it, or for anyone who tapped the entry.
                    if (asked || isPlayer(info)) {
                        showGame(info);
                    }
                } else if (info.getStatus() == BaseRoomGameInfo.STATUS_WAITING) {
                    // A waiting game is stored even when nobody asked, because onPlayerJoin
                    // ignores joins while LudoPanelConfig has no room info.
                    setGame(info);
                    if (asked) {
                        open(StartJoinFragment.newInstance(false), TAG_JOIN);
                    }
                } else if (asked && qualifiedToCreateGame()) {
                    openTables();
                } else if (asked) {
                    ToastUtils.showShortToast(R.string.ludo_no_game);
                }
            }
        });
    }

    private void openTables() {
        LudoService.getInstance().getLudoGameConfigList(activity, new ToastingSubscriber<LudoGameConfigList>() {
            @Override
            public void onNext(LudoGameConfigList configList) {
                open(StartCostFragment.newInstance(configList), TAG_COST);
            }
        });
    }

    /**
     * Matches players by id through PlayerController.isMe; an empty player list gives false.
     */
    private static boolean isPlayer(LudoRoomInfo info) {
        for (LudoPlayer player : info.getPlayer()) {
            if (PlayerController.isMe(player.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the room info for the panels, gives the controller the game id, and recomputes the
     * reward from 0.
     */
    private void setGame(LudoRoomInfo info) {
        LudoPanelConfig.setRoomInfo(info);
        LudoController.getInstance().setLudoId(info.getId());
        LudoPanelConfig.calcTotalReward(0);
    }

    /**
     * The board of a game under way. This device's cached messages of the game rebuild it as it
     * saw them; when the game went on without it, the game server's state restores it, and the
     * cache, which now has a gap, is dropped.
     */
    private void showGame(LudoRoomInfo info) {
        LudoController controller = LudoController.getInstance();
        // The board is rebuilt only when none exists or it belongs to another game id. Otherwise
        // the existing board is reused, and only the screen opens and the queue drains.
        if (gameView == null || !TextUtils.equals(controller.getLudoId(), info.getId())) {
            // While the board is rebuilt, busy keeps queued server messages from being processed.
            busy = true;
            setGame(info);
            PlayerController.getInstance().init(info);
            newGameView();
            // Only a replayed start sets this, in onGameStart. Dice and move messages carry it
            // forward only when it is already set.
            replayedUniqid = null;
            controller.replay();
            // replay() switches the controller into replay. Each next() plays one cached message
            // synchronously through the callbacks, until the cache is exhausted and isReplay()
            // turns false.
            while (controller.isReplay()) {
                controller.next();
            }
            // The cache is trusted only when its last replayed uniqid equals the server's. For
            // example, a cache holding start "u1" and dice "u2" against a server reporting "u2"
            // only refreshes the board. Against "u3", the cache file named by the game id is
            // deleted. Room, players and board are then rebuilt from the server's info, because
            // the replay already changed them.
            if (replayedUniqid != null && replayedUniqid.equals(info.getUniqid())) {
                gameView.refresh();
            } else {
                new File(LudoPanelConfig.CACHE_FILE, info.getId()).delete();
                setGame(info);
                PlayerController.getInstance().init(info);
                gameView.restore(info);
            }
            busy = false;
        }
        // The screen opens in every case. drain then processes the messages that waited while busy
        // was set.
        open(GameFragment.newInstance(), TAG_GAME);
        drain();
    }

    private void newGameView() {
        // The old board and its timer are finished before the new one replaces it, so only one
        // board holds this listener.
        if (gameView != null) {
            gameView.finish();
            gameView.cancelTimer();
        }
        gameView = new LudoGameView(activity);
        gameView.setListener(this);
    }

    /**
     * The game is over for this device: the board goes.
     */
    private void dropGame() {
        if (gameView != null) {
            gameView.finish();
            gameView.cancelTimer();
            gameView = null;
        }
        // busy is cleared so a move that never ended cannot hold the queue after the board is
        // gone.
        busy = false;
        PlayerController.getInstance().clear();
    }

    @Override
    public LudoGameView getGameView() {
        return gameView;
    }

    @Override
    protected void handleGameMessage(String eventCode, String data) {
        // Every message is queued first, so arrival order is kept even while the queue is held.
        pending.add(new IMMessageDataCustom(eventCode, data));
        drain();
    }

    private void drain() {
        if (draining) {
            return;
        }
        draining = true;
        // The loop stops when a move sets busy, when the queue is empty, or while the controller
        // replays. What is left waits for onMoveEnd or showGame to drain again.
        while (!busy && !pending.isEmpty() && !LudoController.getInstance().isReplay()) {
            LudoController.getInstance().processMessage(pending.poll());
        }
        draining = false;
    }

    /**
     * The step just played is over: the controller's "next" comes before the messages that wait
     * (a replay has it cached).
     */
    private void nextPlayer() {
        // During a replay the "next" events come from the cache, so adding one here would advance
        // the turn twice.
        if (!LudoController.getInstance().isReplay()) {
            pending.addFirst(new IMMessageDataCustom(LudoController.EVENT_LUDO_NEXT, null));
        }
    }

    private static boolean isReplay() {
        return LudoController.getInstance().isReplay();
    }

    @Override
    public void onGameCreate(LudoRoomInfo ludoRoomInfo) {
        // A replayed creation opens no screens.
        if (isReplay()) {
            return;
        }
        // The cost picker closes for its creator, and the lobby opens for everyone who gets the
        // message.
        closeStartCostFragment();
        open(StartJoinFragment.newInstance(false), TAG_JOIN);
    }

    @Override
    public void onGameCancel(String ludoId) {
        closeLobby(R.string.game_abandon);
    }

    /**
     * Called off in the lobby (not started in time) or under way (too few players stayed).
     */
    @Override
    public void onGameAbandon(String ludoId) {
        // Without a board the game was still in its lobby.
        if (gameView == null) {
            closeLobby(R.string.timeout_cancle);
            return;
        }
        ToastUtils.showShortToast(R.string.game_abandon);
        closeGameFragment();
        dropGame();
    }

    private void closeLobby(int toast) {
        // The toast shows only to those looking at the lobby. Loading is hidden and the lobby is
        // closed in both cases.
        if (isOpen(TAG_JOIN)) {
            ToastUtils.showShortToast(toast);
        }
        hideLoading();
        closeStartJoinFragment();
    }

    @Override
    public void onGameStart(LudoMsgStart msgStart) {
        LudoRoomInfo info = msgStart.getGame_ludo();
        // Room info and players are taken from the start message both in a replay and live.
        LudoPanelConfig.setRoomInfo(info);
        PlayerController.getInstance().init(info);
        if (isReplay()) {
            // The start's uniqid becomes the base that later replayed dice and moves carry
            // forward. The board starts only if one exists, and no screen changes.
            replayedUniqid = msgStart.getUniqId();
            if (gameView != null) {
                gameView.start(PlayerController.getInstance().getCurrentPlayer());
            }
            return;
        }
        hideLoading();
        closeStartJoinFragment();
        // Live, only players get a new board and the game screen. A watcher builds one later
        // through openGame, load(true) and showGame.
        if (isPlayer(info)) {
            newGameView();
            gameView.start(PlayerController.getInstance().getCurrentPlayer());
            open(GameFragment.newInstance(), TAG_GAME);
        }
    }

    @Override
    public void onPlayerJoin(LudoPlayer player) {
        LudoRoomInfo info = LudoPanelConfig.getRoomInfo();
        // Joins are ignored in a replay; the room info then comes from the server.
        if (info == null || player == null || isReplay()) {
            return;
        }
        // Removing the id first keeps a repeated join from listing the player twice. The updated
        // info is posted for the lobby screens.
        removeFrom(info, player.getId());
        info.getPlayer().add(player);
        LudoPanelConfig.calcTotalReward(0);
        EventBus.getDefault().post(info);
    }

    @Override
    public void onPlayerExit(LudoPlayer player, ExitType exitType) {
        LudoRoomInfo info = LudoPanelConfig.getRoomInfo();
        if (info == null || player == null) {
            return;
        }
        // Unlike joins, exits apply in a replay too.
        removeFrom(info, player.getId());
        LudoPanelConfig.calcTotalReward(0);
        EventBus.getDefault().post(info);
        // Without a board only the lobby's list changes.
        if (gameView == null) {
            return;
        }
        PlayerController.getInstance().removePlayer(player.getId());
        gameView.getTokenView().removeTokens(player.getId());
        // This user's own exit closes the screen and drops the board. Another player's exit
        // redraws the board while a current player remains.
        if (PlayerController.isMe(player.getId())) {
            closeGameFragment();
            dropGame();
        } else if (PlayerController.getInstance().getCurrentPlayer() != null) {
            gameView.refresh();
        }
    }

    /**
     * Removes every entry with the id, not just the first.
     */
    private static void removeFrom(LudoRoomInfo info, String userId) {
        Iterator<LudoPlayer> players = info.getPlayer().iterator();
        while (players.hasNext()) {
            if (TextUtils.equals(players.next().getId(), userId)) {
                players.remove();
            }
        }
    }

    /**
     * The dice joins the current player's turn: the third six ends it; else the tokens it moves
     * are marked, and with none the dice is spent.
     */
    @Override
    public void onDiceRolled(LudoMsgDice msgDice) {
        if (gameView == null || msgDice == null) {
            return;
        }
        if (isReplay()) {
            // null stays null, so a cache without a start still fails the comparison in showGame.
            replayedUniqid = replayedUniqid == null ? null : msgDice.getUniqid();
        } else {
            LudoController.getInstance().play(activity, SOUND_DICE);
        }
        DiceLog dice = msgDice.getDice();
        gameView.addDiceLog(dice);
        gameView.onDiceCached(dice);
        LudoPlayer current = PlayerController.getInstance().getCurrentPlayer();
        // The step ends at once when there is no current player, when allSix() holds, or when
        // prepareMove finds no movable token. Otherwise the turn waits for the move message.
        if (current == null || current.allSix() || !gameView.prepareMove(dice)) {
            nextPlayer();
        }
    }

    @Override
    public void onTokenMove(LudoMsgMove msgMove) {
        if (gameView == null || msgMove == null || msgMove.getToken() == null) {
            return;
        }
        if (isReplay()) {
            replayedUniqid = replayedUniqid == null ? null : msgMove.getUniqid();
        } else {
            // Only a live move holds the queue, until onMoveEnd. In a replay, drain is already
            // stopped by isReplay.
            busy = true;
            LudoController.getInstance().play(activity, SOUND_MOVE);
        }
        gameView.move(msgMove.getToken());
    }

    /**
     * A capture earns the current player a bonus roll; else the step is over.
     */
    @Override
    public void onMoveEnd(LudoToken token, String kicked) {
        // A capture skips nextPlayer, so the same player rolls again.
        if (kicked != null) {
            if (!isReplay()) {
                LudoController.getInstance().play(activity, SOUND_KICK);
            }
            gameView.showKickAnim(kicked);
        } else {
            nextPlayer();
        }
        // Live only: the queue resumes, with any "next" event just added at its front.
        if (!isReplay()) {
            busy = false;
            drain();
        }
    }

    @Override
    public void onNextPlayer() {
        if (gameView == null) {
            return;
        }
        // Advances the current player and redraws the board.
        PlayerController.getInstance().next();
        gameView.refresh();
    }

    @Override
    public void onGameFinished(WinMsg winMsg) {
        // dropGame leaves LudoPanelConfig's room info in place, so openResultFragment can still
        // read its win show time.
        closeGameFragment();
        dropGame();
        openResultFragment(winMsg);
    }

    @Override
    public void onGameReward(LudoMsgReward msgReward) {
        // The reward toast shows only for this user's own reward.
        if (msgReward != null && PlayerController.isMe(msgReward.getUser_id())) {
            ToastUtils.showShortToast(activity.getString(R.string.result_reward, msgReward.getReward()));
        }
    }

    /**
     * A player leaves the game under way; a watcher just closes it.
     */
    @Override
    public void onExit() {
        // Someone not among the game's players only closes the screen. A player's exit is
        // requested from the server, and the screen stays open here. onPlayerExit closes it when
        // this user's exit comes back.
        if (PlayerController.getInstance().getPlayerById(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId()) == null) {
            closeGameFragment();
            return;
        }
        showLoading();
        LudoService.getInstance().exitGame(activity, getRoomId(), ExitType.EXIT, new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                hideLoading();
            }

            @Override
            public void onError(AppException e) {
                hideLoading();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Override
    public void onError(String error) {
        Log.w(TAG, error);
    }

    /**
     * The hidden test buttons (ludo type 1 or 6) roll that number through the test endpoint.
     */
    @Override
    public void onRollDice(boolean isRobot) {
        // No roll without a board or while a roll request is pending.
        if (rolling || gameView == null) {
            return;
        }
        rolling = true;
        RxSubscriber<DiceResult> subscriber = new RxSubscriber<DiceResult>() {
            @Override
            public void onNext(DiceResult diceResult) {
                rolling = false;
            }

            @Override
            public void onError(AppException e) {
                rolling = false;
                ToastUtils.showShortToast(e.getMessage());
            }
        };
        // A ludo type of -1 is a normal roll; any other type goes to the test endpoint with that
        // type. isRobot is sent as 1, a user roll as 0.
        if (gameView.getLudoType() == -1) {
            LudoService.getInstance().rollDice(activity, getRoomId(), isRobot ? 1 : 0, subscriber);
        } else {
            LudoService.getInstance().rollDiceTest(activity, gameView.getLudoType(), getRoomId(), isRobot ? 1 : 0, subscriber);
        }
    }

    @Override
    public void onTokenSelected(LudoToken token, int sequence, boolean isRobot) {
        // A successful move needs nothing here; the board moves when the server's move message
        // arrives.
        LudoService.getInstance().move(activity, getRoomId(), token.getToken(), String.valueOf(sequence), isRobot ? 1 : 0,
                new RxSubscriber<MoveResult>() {
                    @Override
                    public void onNext(MoveResult moveResult) {
                    }

                    @Override
                    public void onError(AppException e) {
                        ToastUtils.showShortToast(e.getMessage());
                        // After a failed move, the tokens are marked again for the current
                        // player's next dice so the user can choose once more.
                        LudoPlayer current = PlayerController.getInstance().getCurrentPlayer();
                        if (gameView != null && current != null && current.getNextDice() != null) {
                            gameView.prepareMove(current.getNextDice());
                        }
                    }
                });
    }

    /**
     * The user's time ran out: the robot moves or rolls for them.
     */
    @Override
    public void onCountdownEnd(LudoPlayer player) {
        // Acts only when the countdown belongs to the current player and that player is this user.
        // A player due to move gets autoMove(true); otherwise a player who can roll gets a robot
        // roll.
        if (gameView == null || player != PlayerController.getInstance().getCurrentPlayer() || !PlayerController.isMe(player.getId())) {
            return;
        }
        if (player.getStatus() == LudoPlayer.STATUS_MOVE) {
            gameView.autoMove(true);
        } else if (player.canRoll()) {
            onRollDice(true);
        }
    }

    @Override
    public void intoGame(final boolean autoJoin) {
        LudoService.getInstance().getLudoGameInfo(activity, getRoomId(), new ToastingSubscriber<LudoRoomInfo>() {
            @Override
            public void onNext(LudoRoomInfo info) {
                // Only a waiting game opens the lobby; any other status does nothing.
                if (info.getStatus() == BaseRoomGameInfo.STATUS_WAITING) {
                    setGame(info);
                    open(StartJoinFragment.newInstance(autoJoin), TAG_JOIN);
                }
            }
        });
    }

    @Override
    public void openRuleFragment() {
        open(RuleFragment.newInstance(), TAG_RULE);
    }

    @Override
    public void openRankFragment() {
        LudoService.getInstance().getRankInfo(activity, rankOpener());
    }

    @Override
    public void openResultFragment(WinMsg winMsg) {
        LudoRoomInfo info = LudoPanelConfig.getRoomInfo();
        // Without room info, the result screen gets 0 for its win show time.
        open(ResultFragment.newInstance(winMsg, info == null ? 0 : info.getWin_show_time()), TAG_RESULT);
    }

    @Override
    public void onRoomDestroy(boolean isFinish) {
        // Only while this instance is still registered does it unregister and hand the controller
        // a DefaultActionReceiver, so its callbacks stop reaching this module. The board and the
        // queued messages are dropped in every case.
        if (HookRoomHelper.getRoomHelper() == this) {
            HookRoomHelper.setRoomHelper(null);
            LudoController.getInstance().setActionReceiver(new DefaultActionReceiver());
        }
        dropGame();
        pending.clear();
        super.onRoomDestroy(isFinish);
    }
}
