/*
 * Turns incoming IM game events into calls on a Ludo action receiver and records them so a game
 * can be replayed. processMessage parses each event's JSON data with Gson and keeps the current
 * game id and uniq id. It also tracks the time of the last dice or move message and forwards the
 * parsed payload to the receiver. Each handled message is appended to a per-game cache file, which
 * replay and next later read back and feed through processMessage one at a time. A move that
 * carries a winner starts a delayed win report, and the finish event reports directly; a shared
 * flag lets the receiver hear only the first of these per game.
 */
package com.solvora.ludo.control;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bean.imbasebean.IMMessageDataCustom;

import com.google.gson.Gson;
import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.RankList;
import com.solvora.libcommongameui.bean.RankPlayerInfo;
import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.ludo.bean.ExitType;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.WinnerInfo;
import com.solvora.ludo.control.msg.LudoMsgAbandon;
import com.solvora.ludo.control.msg.LudoMsgCancel;
import com.solvora.ludo.control.msg.LudoMsgCreate;
import com.solvora.ludo.control.msg.LudoMsgDice;
import com.solvora.ludo.control.msg.LudoMsgMove;
import com.solvora.ludo.control.msg.LudoMsgPlayer;
import com.solvora.ludo.control.msg.LudoMsgReward;
import com.solvora.ludo.control.msg.LudoMsgStart;
import com.solvora.ludo.view.LudoPanelConfig;
import com.solvora.ludo.view.PlayerController;
import com.cynefen.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息控制器，Ludo对外接口，外部事件可以调用该单例在LUDO内产生的效果
 */
public class LudoController {
    public static final String EVENT_LUDO_GAME_CREATE = "10450001";
    public static final String EVENT_LUDO_GAME_START = "10450002";
    public static final String EVENT_LUDO_GAME_ABANDON = "10450004";
    public static final String EVENT_LUDO_GAME_CANCEL = "10450005";
    public static final String EVENT_LUDO_PLAYER_EXIT = "10450007";
    public static final String EVENT_LUDO_PLAYER_JOIN = "10450008";
    public static final String EVENT_LUDO_ROLL_DICE = "10450009";
    public static final String EVENT_LUDO_MOVED = "10450011";
    public static final String EVENT_LUDO_NEXT = "next";
    public static final String EVENT_LUDO_GAME_FINISH = "10450012";
    public static final String EVENT_LUDO_GAME_REWARD = "10450014";
    private static final String TAG = "LudoController";

    /**
     * Stays a DefaultActionReceiver until setActionReceiver replaces it, so processMessage can
     * dispatch before any receiver is registered.
     */
    private ILudoActionReceiver mActionReceiver = new DefaultActionReceiver(); //事件观察者
    /**
     * Eagerly created singleton; together with the private constructor it is the only instance, so
     * getInstance() inside processMessage refers to this same object.
     */
    public static LudoController instance = new LudoController();
    private ILudoActionSender mActionSender; //事件发送者

    /**
     * Id of the current game; also the cache file name under LudoPanelConfig.CACHE_FILE. Set on
     * create, cleared on cancel or abandon.
     */
    private String mLudoId;
    /**
     * Set by start, dice and move messages; getUniqId falls back to the room info when it is still
     * null.
     */
    private String mUniqId;

    /**
     * True while cached messages are being fed back, so processMessage does not append them to the
     * cache a second time.
     */
    private boolean mIsReplay = false;
    /**
     * Queue of serialized messages read by replay; next() consumes it from the head.
     */
    private List<String> mCachedMessages = new ArrayList<>();
    private String mRoomId;

    public static LudoController getInstance() {
        return instance;
    }

    private LudoController() {
    }

    /**
     * 处理IM发送过来的消息的入口，分发到内部逻辑类处理
     *
     * @param msg IM消息数据类
     * @return 如果处理了消息返回true，否则false
     */
    public boolean processMessage(IMMessageDataCustom msg) {
        // A null message or event code is rejected before parsing, and so is any code not matched
        // below (the default case); both return false and nothing is cached.
        if (msg == null || msg.getEventCode() == null) return false;
        Gson gson = new Gson();
        String data = msg.getData();
        String eventCode = msg.getEventCode();
        Log.d(TAG, eventCode);
        Log.d("收到im", eventCode + "," + data);
        String actionName = "";
        switch (eventCode) {
            case EVENT_LUDO_GAME_CREATE://创建游戏
                LudoMsgCreate msgCreate = gson.fromJson(data, LudoMsgCreate.class);
                actionName = "创建游戏";
                if (msgCreate != null) {
                    actionName = msgCreate.getUserId() + "创建游戏";
                    // The id is set before caching at the end of this method, so the create
                    // message itself is the first entry written to the new game's cache file.
                    setLudoId(msgCreate.getLudo_id());
                }
                if (msgCreate != null && msgCreate.getExtra() != null) {
                    LudoRoomInfo ludoRoomInfo = msgCreate.getExtra().getGame_ludo();
                    if (ludoRoomInfo == null) {
                        Log.e(TAG, "processMessage: room info is null on create");
                    } else {
                        LudoPanelConfig.setRoomInfo(ludoRoomInfo);
                        // Reward total is reset to zero each time a new room is created.
                        LudoPanelConfig.calcTotalReward(0);
                        mActionReceiver.onGameCreate(ludoRoomInfo);
                    }
                }
                break;
            case EVENT_LUDO_GAME_CANCEL://取消游戏
                LudoMsgCancel msgCancel = gson.fromJson(data, LudoMsgCancel.class);
                // Clearing the id before the caching step at the end means cancel and abandon
                // messages are not written to the cache file.
                getInstance().setLudoId(null);
                mActionReceiver.onGameCancel(msgCancel == null ? null : msgCancel.getLudo_id());
                actionName = "取消游戏";
                break;
            case EVENT_LUDO_GAME_ABANDON:    //流局
                LudoMsgAbandon abandon = gson.fromJson(data, LudoMsgAbandon.class);
                getInstance().setLudoId(null);
                mActionReceiver.onGameAbandon(abandon == null ? null : abandon.getLudo_id());
                actionName = "游戏流局";
                break;
            case EVENT_LUDO_GAME_START://开始游戏
                LudoMsgStart msgStart = gson.fromJson(data, LudoMsgStart.class);
                if (msgStart != null) mUniqId = msgStart.getUniqId();
                else mUniqId = "can not get uniqid from " + data;
                // A new game starts with no win reported, so the next move-with-winner or finish
                // event can reach the receiver once.
                mWinReported = false;
                mActionReceiver.onGameStart(msgStart);
                actionName = "游戏开始";
                break;
            case EVENT_LUDO_PLAYER_JOIN://玩家加入
                LudoMsgPlayer playerJoin = gson.fromJson(data, LudoMsgPlayer.class);
                if (playerJoin != null) {
                    actionName = playerJoin.getId() + "玩家加入";
                    mActionReceiver.onPlayerJoin(playerJoin.getExtra());
                }
                break;
            case EVENT_LUDO_PLAYER_EXIT://玩家退出
                LudoMsgPlayer playerExit = gson.fromJson(data, LudoMsgPlayer.class);
                if (playerExit != null) {
                    actionName = playerExit.getId() + "玩家退出";
                    mActionReceiver.onPlayerExit(playerExit.getExtra(), ExitType.EXIT);
                }
                break;
            case EVENT_LUDO_ROLL_DICE://扔骰子
                // Only dice and move messages update this timestamp; restore() resets it to 0.
                lastMsgTime = msg.getTimestamp();
                Log.w("刷新", "扔骰子：" + lastMsgTime);
                actionName = "扔骰子";
                LudoMsgDice msgRollDice = gson.fromJson(data, LudoMsgDice.class);
                if (msgRollDice != null) {
                    actionName = msgRollDice.getUserId() + "扔骰子";
                    mUniqId = msgRollDice.getUniqid();
                } else mUniqId = "can not get uniqid from " + data;
                mActionReceiver.onDiceRolled(msgRollDice);
                break;
            case EVENT_LUDO_MOVED://移动棋子
                lastMsgTime = msg.getTimestamp();
                actionName = "移动棋子";
                Log.d("骰子到move", "收到im：" + data);
                Log.w("处理道具", "移动棋子：" + data);
                LudoMsgMove msgMove = gson.fromJson(data, LudoMsgMove.class);
                if (msgMove != null) {
                    actionName = msgMove.getUserId() + "移动棋子";
                    mUniqId = msgMove.getUniqid();
                    WinnerInfo winner = msgMove.getWinner();
                    List<RankPlayerInfo> players = msgMove.getPlayers();
                    // A winner is shown only with a non-empty ranking list; any exception while
                    // building the win message is logged so onTokenMove below still runs.
                    if (winner != null && players != null && !players.isEmpty()) {
                        try {
                            showWinMsg(winner, players);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else mUniqId = "can not get uniqid from " + data;
                mActionReceiver.onTokenMove(msgMove);
                break;
            case EVENT_LUDO_NEXT:
                mActionReceiver.onNextPlayer();
                // The text is built after onNextPlayer returns, so it names whichever player
                // PlayerController reports at that point.
                actionName = "切换到玩家" + PlayerController.getInstance().getCurrentPlayer();
                Log.d("切换用户", actionName);
                Log.d("处理踢人", "切换用户：" + actionName);
                break;
            case EVENT_LUDO_GAME_FINISH://游戏结束
                // Reports immediately and goes through the same once-per-game flag, so a pending
                // delayed report from showWinMsg becomes a no-op afterwards, and vice versa.
                reportWin(gson.fromJson(data, WinMsg.class));
                actionName = "游戏结束";
                break;
            case EVENT_LUDO_GAME_REWARD:
                actionName = "收到奖励";
                Log.d(TAG, "收到奖励:" + data);
                LudoMsgReward ludoMsgReward = gson.fromJson(data, LudoMsgReward.class);
                mActionReceiver.onGameReward(ludoMsgReward);
                break;
            default:
                return false;
        }
        // The whole IM message is serialized, not just its data, so next() can rebuild an
        // IMMessageDataCustom with its event code and timestamp.
        String json = new Gson().toJson(msg);
        Log.d(TAG, "processMessage: " + actionName + ":" + json);
        // "___" separates entries; replay splits on it. Nothing is appended during replay or when
        // no game id is set.
        if (!mIsReplay && mLudoId != null) {
            String cacheFile = getCacheFile();
            if (cacheFile != null) Utils.appendToFile(cacheFile, json + "___");
        }
        return true;
    }

    /**
     * Latest pending winner timer; replaced on each showWinMsg call.
     */
    private Timer mWinnerTimer;
    /**
     * Guard read and set by reportWin; cleared only by a start message.
     */
    private boolean mWinReported;

    /**
     * Only the latest winner is reported: a pending earlier timer is cancelled before scheduling a
     * new one. The game's finish message may report it first; either way it is reported once.
     */
    private void showWinMsg(WinnerInfo winner, List<RankPlayerInfo> players) {
        if (mWinnerTimer != null) {
            mWinnerTimer.cancel();
        }
        final WinMsg winMsg = new WinMsg();
        // Winner fields are copied one by one into the shared BasePlayerInfo type expected by
        // WinMsg.
        BasePlayerInfo base = new BasePlayerInfo();
        base.setId(winner.getId());
        base.setAlias_user_id(winner.getAlias_user_id());
        base.setAvatar(winner.getAvatar());
        base.setMedal_id(winner.getMedal_id());
        base.setNickname(winner.getNickname());
        winMsg.setWinner(base);

        RankList rankList = new RankList();
        // Pay type and total capital come from the winner record, and the ranking list from the
        // move message.
        rankList.setPay_type(winner.getPay_type());
        rankList.setTotal_capital(winner.getTotal_capital());
        rankList.setPlayers(players);
        winMsg.setExtra(rankList);

        // The local copy lets the task cancel its own timer even if a later call has already
        // replaced mWinnerTimer.
        final Timer timer = mWinnerTimer = new Timer();
        // About 2000 ms later the Timer's thread hands the win to the main thread.
        mWinnerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling after the single run ends the timer's background thread.
                timer.cancel();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        reportWin(winMsg);
                    }
                });
            }
        }, 2000);
    }

    /**
     * On the main thread: the receiver hears of a game's end once.
     */
    private void reportWin(WinMsg winMsg) {
        if (mWinReported) return;
        mWinReported = true;
        mActionReceiver.onGameFinished(winMsg);
    }

    public void save() {
    }

    private String getCacheFile() {
        // Resolves the cache directory and the game's file so their canonical paths can be
        // compared.
        File base = new File(LudoPanelConfig.CACHE_FILE, "");
        File file = new File(LudoPanelConfig.CACHE_FILE, mLudoId);
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator makes the prefix test match whole directories: with base
            // /a/cache, a file resolving to /a/cache2/x does not start with /a/cache/ and is
            // refused.
            if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
            // A game id that resolves outside the cache directory, such as one containing "../",
            // yields null, and callers then skip reading or writing.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                Log.e(TAG, "getCacheFile: invalid ludo id " + mLudoId);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    public ILudoActionSender getActionSender() {
        return mActionSender;
    }

    public void setActionSender(ILudoActionSender mActionSender) {
        this.mActionSender = mActionSender;
    }

    public void setActionReceiver(ILudoActionReceiver mActionReceiver) {
        this.mActionReceiver = mActionReceiver;
    }

    public String getLudoId() {
        return mLudoId;
    }

    public void setLudoId(String mId) {
        Log.d(TAG, "setLudoId: " + mId);
        this.mLudoId = mId;
    }

    /**
     * Only the last-message time is reset; game id, uniq id and replay state are left as they are.
     */
    public void restore() {
        lastMsgTime = 0;
    }

    public void replay() {
        // Set before reading, so messages re-dispatched by next() are not appended to the file
        // being replayed.
        mIsReplay = true;
        String cacheFile = getCacheFile();
        String cached = cacheFile != null ? Utils.readFile(cacheFile) : null;
        mCachedMessages.clear();
        if (cached != null) {
            // String.split drops trailing empty entries, so "a___b___" gives two messages, not
            // three.
            String[] split = cached.split("___");
            List<String> strings = Arrays.asList(split);
            mCachedMessages.addAll(strings);
            // Only the first message is dispatched here; the rest wait until next() is called
            // again.
            next();
        }
    }

    public void next() {
        // Each call removes and processes the head message; once the queue is empty, replay mode
        // ends and later messages are cached again.
        if (mCachedMessages.size() > 0) {
            String item = mCachedMessages.get(0);
            mCachedMessages.remove(0);
            IMMessageDataCustom msg = new Gson().fromJson(item, IMMessageDataCustom.class);
            // An entry that parses to null or carries an unknown event code makes processMessage
            // return false, and the entry is still consumed.
            processMessage(msg);
        } else mIsReplay = false;
    }

    /**
     * Does nothing when music is off. Each call creates its own MediaPlayer, which is reset and
     * released once playback completes. The asset descriptor is closed once the player has it; if
     * setup fails, the player is released at once.
     */
    public void play(Context context, String filename) {
        if (!LudoPanelConfig.isMusicOn()) return;
        final MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    player.reset();
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = context.getAssets().openFd(filename);
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength()); // 音频资源
            // The descriptor can be closed once setDataSource has been called with it, before
            // prepare.
            assetFileDescriptor.close();
            player.prepare();
            player.start();
        } catch (Exception e) {
            try {
                e.printStackTrace();
                if (assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // A player that failed during setup never reaches completion, so it is released
                // here instead of in the listener.
                player.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public boolean isReplay() {
        return mIsReplay;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getUniqId() {
        // Before any start, dice or move message has set it, the uniq id comes from the room info
        // stored by the create message.
        if (mUniqId == null) mUniqId = LudoPanelConfig.getRoomInfo().getUniqid();
        return mUniqId;
    }

    /**
     * Timestamp of the last dice or move IM message; 0 after restore() or before any such message.
     */
    private long lastMsgTime;

    public long getLastMsgTime() {
        return lastMsgTime;
    }
}
