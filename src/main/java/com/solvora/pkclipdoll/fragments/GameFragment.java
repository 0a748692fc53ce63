/*
 * onViewCreated maps each player in the game's player order to a seat, finds the user's seat, and
 * loads the dolls through DollsManager before it starts GameView and the countdown. Each local
 * claw action is applied first and then broadcast through send; onActionMsg receives the other
 * players' broadcasts from EventBus and replays them on this field. A PK moves pkStatus from
 * FINISH to WAIT_CONFIRM in startPk, to IN_PK in beginPk, and back to FINISH in onFinishPk.
 * pkHolder, pkChallenger, pkCounts and pkDoll stay shared across these steps, and only one PK runs
 * at a time. onDestroyView stops the field and the timers and frees the dolls.
 */
package com.solvora.pkclipdoll.fragments;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libcommongameui.fragments.BaseGameFragment;
import com.solvora.libcommongameui.interfaces.IAnimationEnd;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.libcommongameui.view.GameTopView;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.beans.Doll;
import com.solvora.pkclipdoll.beans.DollConfig;
import com.solvora.pkclipdoll.beans.PlayerInfo;
import com.solvora.pkclipdoll.beans.ReportScoreResult;
import com.solvora.pkclipdoll.beans.RoomGameInfo;
import com.solvora.pkclipdoll.broadcasts.PKClipDollActionMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteEndMsg;
import com.solvora.pkclipdoll.broadcasts.remote.PKClipDollRemoteWinMsg;
import com.solvora.pkclipdoll.httpservice.PKClipDollService;
import com.solvora.pkclipdoll.utils.ConfigManager;
import com.solvora.pkclipdoll.utils.DollsManager;
import com.solvora.pkclipdoll.utils.HookRoomHelper;
import com.solvora.pkclipdoll.utils.Utils;
import com.solvora.pkclipdoll.views.GameView;

import java.util.ArrayList;
import java.util.List;

import manage.HabibiModuleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ToastUtils;

/**
 * The PK clip doll field. The players (seats in the game's player order) tap the field to launch
 * their claws; what a claw brings back is reported to the game server (a prop is used: the
 * catalyst pulls at full speed from then on, a bomb blows up the doll the claw pulls at the next
 * tap). When a claw touches a doll another claw pulls, both stop for a PK: the two players tap
 * their buttons (at most MAX_CLICK_COUNT_IN_SECOND a second) and after PK_TIME the one with more
 * taps, the first claw on a tie, takes the doll; the first claw's player decides it. Every claw
 * action goes to the room, where the others replay it. The game server ends the game after its
 * game_timeout and sends the winner.
 */
public class GameFragment extends BaseGameFragment implements GameView.ICallback {
    /**
     * PK length in ms, from beginPk until finishPk runs on the holder's device.
     */
    private static final long PK_TIME = 3000;
    /**
     * Duration in ms of a taken doll's flight toward its seat.
     */
    private static final long FLY_TIME = 500;
    /**
     * Score thresholds that pick the clip sound: 200 or more plays the cool sound, 50 to 199 the
     * good one, and anything lower the bad one. For example, 120 plays the good sound.
     */
    private static final int SCORE_COOL = 200;
    private static final int SCORE_GOOD = 50;
    /**
     * The kinds of the two props (Utils.isProp).
     */
    private static final int KIND_BOMB = 9;
    private static final int KIND_CATALYST = 10;

    private GameView gameView;
    private ConstraintLayout clGame;
    private TextView tvTime;
    private View llPk;
    private TextView tvPkLeft;
    private TextView tvPkRight;
    private ProgressBar pbPk;
    private View tvPkClick;
    private TextView tvBomb;
    private final List<TextView> tvPlayers = new ArrayList<>();
    /**
     * Indexed by seat: list position i is seat i.
     */
    private List<PlayerInfo> players;
    /**
     * Stays -1 when no player id matches the user; taps, reports and the PK button are then
     * ignored.
     */
    private int mySeat = -1;
    /**
     * Last known score of each seat.
     */
    private final int[] scores = new int[Utils.MAX_SIZE];
    /**
     * The user's bombs (their dolls' ids).
     */
    private final List<Integer> bombs = new ArrayList<>();
    /**
     * Set once the dolls are loaded and the field has started; until then taps and incoming
     * actions are dropped.
     */
    private boolean started;
    /**
     * Set by the end message, the win message or view teardown; it stops taps and the countdown's
     * reposting.
     */
    private boolean over;
    private Doll pkDoll;
    /**
     * FINISH_PK doubles as the state in which no PK is running.
     */
    private int pkStatus = Utils.PK_STATUS_FINISH_PK;
    /**
     * Seat whose claw already pulled the doll.
     */
    private int pkHolder;
    /**
     * Seat whose claw touched the doll the holder pulls.
     */
    private int pkChallenger;
    /**
     * Taps of each seat in the current PK, reset by startPk.
     */
    private final int[] pkCounts = new int[Utils.MAX_SIZE];
    /**
     * Start of the current one-second tap window and the taps counted in it, used by onPkTap.
     */
    private long tapSecondStart;
    private int tapsInSecond;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            RoomGameInfo info = ConfigManager.getInstance().getRoomGameInfo();
            // Seconds left are game_timeout minus the whole seconds since start. With a timeout of
            // 90 and 12,345 ms gone, 12,345/1000 is 12, leaving 78.
            long left = info.getGame_timeout() - (System.currentTimeMillis() - ConfigManager.getInstance().getStartTime()) / 1000;
            tvTime.setText(getString(R.string.pkclipdoll_time, Math.max(0, left)));
            // Reposts each second until the game is over.
            if (!over) {
                tvTime.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable finishPk = new Runnable() {
        @Override
        public void run() {
            // >= gives a tie to the holder: 7 against 7 keeps the doll with the holder.
            int winner = pkCounts[pkHolder] >= pkCounts[pkChallenger] ? pkHolder : pkChallenger;
            int loser = winner == pkHolder ? pkChallenger : pkHolder;
            // Broadcast first and then applied here; only the holder's device posts this runnable,
            // so one device decides each PK.
            send(action(Utils.MSG_PK_CLIP_DOLL_FINISH_PK, winner).setDoll_id(pkDoll.getId()).setOther_seat(loser));
            onFinishPk(winner, loser);
        }
    };

    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        // The bundle is empty because initArgs reads nothing.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so messages can arrive before the view exists;
        // handlers check started or gameView for that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pkclipdoll_game_fragment;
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
        gameView = view.findViewById(R.id.pkclipdoll_game_view);
        clGame = view.findViewById(R.id.cl_game);
        tvTime = view.findViewById(R.id.tv_time);
        llPk = view.findViewById(R.id.ll_pk);
        tvPkLeft = view.findViewById(R.id.tv_pk_left);
        tvPkRight = view.findViewById(R.id.tv_pk_right);
        pbPk = view.findViewById(R.id.pb_pk);
        tvPkClick = view.findViewById(R.id.tv_pk_click);
        tvBomb = view.findViewById(R.id.tv_bomb);
        players = ConfigManager.getInstance().getRoomGameInfo().getPlayer();
        LinearLayout llPlayers = view.findViewById(R.id.ll_players);
        // Capped at MAX_SIZE so the seat-indexed arrays and SEAT_COLORS stay in range.
        for (int seat = 0; seat < players.size() && seat < Utils.MAX_SIZE; seat++) {
            if (isMe(players.get(seat).getId())) {
                mySeat = seat;
            }
            TextView tvPlayer = (TextView) getLayoutInflater().inflate(R.layout.pkclipdoll_player_item, llPlayers, false);
            tvPlayer.setCompoundDrawablesWithIntrinsicBounds(Utils.getAvatarBgResId(Utils.SEAT_COLORS[seat]), 0, 0, 0);
            llPlayers.addView(tvPlayer);
            tvPlayers.add(tvPlayer);
            // Each seat starts at the score its player info carries.
            setScore(seat, players.get(seat).getScore());
        }
        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFieldTap();
            }
        });
        tvPkClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPkTap();
            }
        });
        // Loading is asynchronous; the field starts only in onCompleted.
        DollsManager.getInstance().init(getContext(), new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onError(AppException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onCompleted() {
                // The view may be gone by the time loading finishes; then nothing is started.
                if (getView() == null) {
                    return;
                }
                DollsManager.getInstance().initDolls(getContext());
                // Starts the field with one claw per shown seat, the user's seat, and this
                // fragment as the callback for hits and returns.
                gameView.start(tvPlayers.size(), mySeat, GameFragment.this);
                started = true;
                // Run directly so the countdown shows at once; it then reposts itself.
                tick.run();
            }
        });
    }

    private static boolean isMe(String userId) {
        // TextUtils.equals treats two nulls as equal and one null as different.
        return TextUtils.equals(userId, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }

    private void setScore(int seat, int score) {
        scores[seat] = score;
        // The seat must be one that onViewCreated added, or tvPlayers.get throws.
        tvPlayers.get(seat).setText(getString(R.string.pkclipdoll_player, players.get(seat).getNickname(), score));
    }

    private PKClipDollActionMsg action(String action, int seat) {
        return new PKClipDollActionMsg(action, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId(), seat);
    }

    private void send(PKClipDollActionMsg msg) {
        // The action string doubles as the broadcast's event code.
        HookRoomHelper.getRoomHelper().sendBroadCast(msg.getAction(), msg);
    }

    /**
     * A tap launches the user's claw at rest, or blows up with a bomb the doll it pulls.
     */
    private void onFieldTap() {
        // Taps count only on a running field when the user holds a seat.
        if (!started || over || mySeat < 0) {
            return;
        }
        // A claw at rest launches at the current swing angle, and the same angle is sent so the
        // others replay it identically.
        if (gameView.isIdle(mySeat)) {
            float angle = gameView.getSwingAngle();
            gameView.launch(mySeat, angle);
            send(action(Utils.MSG_PK_CLIP_DOLL_SCRETCH, mySeat).setAngle(angle));
        } else if (gameView.isPulling(mySeat) && !bombs.isEmpty() && pkStatus == Utils.PK_STATUS_FINISH_PK) {
            Doll doll = gameView.getDoll(mySeat);
            // Bombs are used oldest first.
            int bomb = bombs.remove(0);
            tvBomb.setText(getString(R.string.pkclipdoll_bomb, bombs.size()));
            tvBomb.setVisibility(bombs.isEmpty() ? View.GONE : View.VISIBLE);
            blowUp(mySeat, doll);
            // The bomb's doll id goes as prop_id and the user's player id as prop_user_id; that id
            // must parse as an int.
            report(doll.getId(), bomb, Integer.parseInt(players.get(mySeat).getId()));
            // Carries the target doll's id, so receivers blow up that doll rather than apply a
            // prop.
            send(action(Utils.MSG_PK_CLIP_DOLL_PROP, mySeat).setDoll_id(doll.getId()).setProp_id(bomb));
        }
    }

    private void blowUp(int seat, Doll doll) {
        // The claw comes back empty and the doll flies off as if taken.
        gameView.release(seat);
        take(seat, doll);
        GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_BOMB);
    }

    @Override
    public void onHit(int seat, Doll doll, int holderSeat) {
        // A negative holder means no claw holds the doll, so this claw grabs it.
        if (holderSeat < 0) {
            gameView.clip(seat, doll);
            send(action(Utils.MSG_PK_CLIP_DOLL_CLIPPING_BEGIN, seat).setDoll_id(doll.getId()));
        } else if (holderSeat != seat && pkStatus == Utils.PK_STATUS_FINISH_PK) {
            startPk(doll, holderSeat, seat);
            send(action(Utils.MSG_PK_CLIP_DOLL_CONFIRM_PK, seat).setDoll_id(doll.getId()).setOther_seat(holderSeat));
        } else {
            // The claw already holds the doll, or a PK is running: the claw returns empty.
            gameView.release(seat);
        }
    }

    /**
     * A doll brought home is taken; the user's is reported, or used when a prop.
     */
    @Override
    public void onHome(int seat, Doll doll) {
        // A doll that is already taken, for instance blown up during the pull, is not taken again.
        if (doll == null || doll.isCliped()) {
            return;
        }
        take(seat, doll);
        // Other seats' dolls are only shown leaving; their own devices send and report them.
        if (seat != mySeat) {
            return;
        }
        send(action(Utils.MSG_PK_CLIP_DOLL_CLIPPED, seat).setDoll_id(doll.getId()));
        final int dollId = doll.getId();
        final int kind = getKind(doll);
        // Props earn no score: the server is told the prop is used, and only then does it take
        // effect here and go out to the room.
        if (Utils.isProp(kind)) {
            PKClipDollService.getInstance().useProp(null, ConfigManager.getInstance().getRoomGameInfo().getId(), dollId,
                    new RxSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            if (getView() != null) {
                                useProp(mySeat, dollId);
                                // doll_id stays 0, unlike a bomb message; receivers run useProp
                                // only when the doll they look up is null.
                                send(action(Utils.MSG_PK_CLIP_DOLL_PROP, mySeat).setProp_id(dollId));
                            }
                        }

                        @Override
                        public void onError(AppException e) {
                            ToastUtils.showShortToast(e.getMessage());
                        }
                    });
            return;
        }
        // Scored by true_cfg_id, so a box scores as what it holds; the score here picks the sound
        // only.
        int score = DollsManager.getInstance().getDollScore(doll.getTrue_cfg_id());
        GameUtils.playMusic(getContext(), score >= SCORE_COOL ? Utils.MUSIC_FILE_CLIP_COOL
                : score >= SCORE_GOOD ? Utils.MUSIC_FILE_CLIP_GOOD : Utils.MUSIC_FILE_CLIP_BAD);
        // A plain catch is reported with no prop and no prop user.
        report(dollId, 0, 0);
    }

    /**
     * The kind of what a doll is (a box: what it holds).
     */
    private static int getKind(Doll doll) {
        // The config map is keyed by the id as a string; a missing config gives kind 0.
        DollConfig config = ConfigManager.getInstance().getStartConfigList().getDoll_config().get(String.valueOf(doll.getTrue_cfg_id()));
        return config == null ? 0 : config.getId();
    }

    private void report(int dollId, int propId, int propUserId) {
        PKClipDollService.getInstance().reportGameScore(null, ConfigManager.getInstance().getRoomGameInfo().getId(), dollId,
                propId, propUserId, new RxSubscriber<ReportScoreResult>() {
                    @Override
                    public void onNext(ReportScoreResult result) {
                        // The view may be gone when the answer arrives.
                        if (getView() != null && mySeat >= 0) {
                            setScore(mySeat, result.getTotal_score());
                            // count carries the new total, which receivers set as that seat's
                            // score.
                            send(action(Utils.MSG_PK_CLIP_DOLL_SCORE, mySeat).setCount(result.getTotal_score()));
                            GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_ADD_SCORE);
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * The prop a seat caught takes effect: the catalyst at once, a bomb at the user's next tap.
     */
    private void useProp(int seat, int propDollId) {
        Doll prop = DollsManager.getInstance().getDollById(propDollId);
        // An unknown doll gives kind 0, which matches neither prop, so nothing happens.
        int kind = prop == null ? 0 : getKind(prop);
        if (kind == KIND_CATALYST) {
            gameView.setBoosted(seat);
            GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_SPEED_UP);
        } else if (kind == KIND_BOMB && seat == mySeat) {
            bombs.add(propDollId);
            tvBomb.setText(getString(R.string.pkclipdoll_bomb, bombs.size()));
            tvBomb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The doll leaves the field (the one it covered comes 2 s later) and flies off over its seat.
     */
    private void take(int seat, Doll doll) {
        // The location is read before the doll is marked and removed from the list.
        PointF from = gameView.getDollLocation(doll);
        doll.setCliped(true);
        DollsManager.getInstance().updateDollList(doll.getId());
        // A temporary image drawn with cfg_id's art, so a box flies as a box, at the doll's place
        // and size.
        final ImageView flying = Utils.addImageViewToConstraintLayout(getContext(), clGame, (int) from.x, (int) from.y,
                DollsManager.getInstance().getDollBmp(doll.getCfg_id()), doll.getW(), doll.getH());
        // It flies to the seat's pivot x at the top of the layout over FLY_TIME and is removed
        // when the animation ends.
        Utils.playAnimation(flying, from, new PointF(gameView.getPivot(seat).x, 0), FLY_TIME, 0.3f, new IAnimationEnd() {
            @Override
            public void onEnd() {
                clGame.removeView(flying);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionMsg(PKClipDollActionMsg msg) {
        // The room IM brings the user's own actions back too.
        if (!started || isMe(msg.getUser_id()) || msg.getSeat() < 0 || msg.getSeat() >= tvPlayers.size()) {
            return;
        }
        // Looked up once for every case; actions without a doll carry id 0.
        Doll doll = DollsManager.getInstance().getDollById(msg.getDoll_id());
        switch (msg.getAction()) {
            case Utils.MSG_PK_CLIP_DOLL_SCRETCH:
                gameView.launch(msg.getSeat(), msg.getAngle());
                break;
            case Utils.MSG_PK_CLIP_DOLL_CLIPPING_BEGIN:
                if (doll != null && !doll.isCliped()) {
                    gameView.clip(msg.getSeat(), doll);
                }
                break;
            case Utils.MSG_PK_CLIP_DOLL_CLIPPED:
                if (doll != null && !doll.isCliped()) {
                    // Same as blowUp, without the bomb sound.
                    gameView.release(msg.getSeat());
                    take(msg.getSeat(), doll);
                }
                break;
            case Utils.MSG_PK_CLIP_DOLL_SCORE:
                setScore(msg.getSeat(), msg.getCount());
                break;
            case Utils.MSG_PK_CLIP_DOLL_PROP:
                if (doll != null && !doll.isCliped()) {
                    // The doll's current holder on this field is released, or the sender's seat if
                    // no claw holds it.
                    int holder = gameView.getHolder(doll);
                    blowUp(holder >= 0 ? holder : msg.getSeat(), doll);
                } else if (doll == null) {
                    useProp(msg.getSeat(), msg.getProp_id());
                }
                break;
            case Utils.MSG_PK_CLIP_DOLL_CONFIRM_PK:
                if (doll != null && pkStatus == Utils.PK_STATUS_FINISH_PK) {
                    // The sender is the challenger and other_seat is the holder.
                    startPk(doll, msg.getOther_seat(), msg.getSeat());
                    // Only the holder confirms: it sends BEGIN_PK and begins at once, and then
                    // runs the PK timer.
                    if (msg.getOther_seat() == mySeat) {
                        send(action(Utils.MSG_PK_CLIP_DOLL_BEGIN_PK, mySeat).setDoll_id(doll.getId()).setOther_seat(msg.getSeat()));
                        beginPk();
                    }
                }
                break;
            case Utils.MSG_PK_CLIP_DOLL_BEGIN_PK:
                // Others begin only when waiting, so a stray BEGIN_PK outside a PK is ignored.
                if (pkStatus == Utils.PK_STATUS_WAIT_CONFIRM) {
                    beginPk();
                }
                break;
            case Utils.MSG_PK_CLIP_DOLL_PROGRESS_PK:
                // The count is a seat's running total, so each message replaces the earlier value.
                pkCounts[msg.getSeat()] = msg.getCount();
                updatePkBar();
                break;
            case Utils.MSG_PK_CLIP_DOLL_FINISH_PK:
                // A duplicate finish, or one with no PK running, is ignored.
                if (pkStatus != Utils.PK_STATUS_FINISH_PK) {
                    onFinishPk(msg.getSeat(), msg.getOther_seat());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both claws stop on the doll until the first claw's player begins the PK.
     */
    private void startPk(Doll doll, int holder, int challenger) {
        pkDoll = doll;
        pkHolder = holder;
        pkChallenger = challenger;
        // Both sides start at zero taps.
        pkCounts[holder] = 0;
        pkCounts[challenger] = 0;
        pkStatus = Utils.PK_STATUS_WAIT_CONFIRM;
        // Both claws stop on the doll while waiting.
        gameView.hold(holder);
        gameView.hold(challenger);
    }

    private void beginPk() {
        pkStatus = Utils.PK_STATUS_IN_PK;
        // sides[0] is the left seat and sides[1] the right; the bar and the labels follow this
        // order.
        int[] sides = Utils.getLeftAndRightId(pkHolder, pkChallenger);
        tvPkLeft.setText(players.get(sides[0]).getNickname());
        tvPkLeft.setBackgroundResource(Utils.getAvatarBgResId(Utils.SEAT_COLORS[sides[0]]));
        tvPkRight.setText(players.get(sides[1]).getNickname());
        tvPkRight.setBackgroundResource(Utils.getAvatarBgResId(Utils.SEAT_COLORS[sides[1]]));
        updatePkBar();
        llPk.setVisibility(View.VISIBLE);
        // Only the two sides get the tap button; everyone else just watches the bar.
        if (mySeat == pkHolder || mySeat == pkChallenger) {
            tvPkClick.setBackgroundResource(Utils.getPkClickButtonResId(Utils.SEAT_COLORS[mySeat]));
            tvPkClick.setVisibility(View.VISIBLE);
            // Resets the window so that the first tap opens a new one.
            tapSecondStart = 0;
        }
        GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_PK_BEGIN);
        if (mySeat == pkHolder) {
            // Only the holder times the PK and decides it.
            gameView.postDelayed(finishPk, PK_TIME);
        }
    }

    /**
     * A tap of the user's PK button counts, up to MAX_CLICK_COUNT_IN_SECOND a second.
     */
    private void onPkTap() {
        if (pkStatus != Utils.PK_STATUS_IN_PK || (mySeat != pkHolder && mySeat != pkChallenger)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A window lasts 1000 ms; taps beyond MAX_CLICK_COUNT_IN_SECOND within it are dropped and
        // not sent.
        if (now - tapSecondStart >= 1000) {
            tapSecondStart = now;
            tapsInSecond = 0;
        }
        if (tapsInSecond >= Utils.MAX_CLICK_COUNT_IN_SECOND) {
            return;
        }
        tapsInSecond++;
        pkCounts[mySeat]++;
        send(action(Utils.MSG_PK_CLIP_DOLL_PROGRESS_PK, mySeat).setCount(pkCounts[mySeat]));
        updatePkBar();
    }

    /**
     * The left side's share of the taps.
     */
    private void updatePkBar() {
        int[] sides = Utils.getLeftAndRightId(pkHolder, pkChallenger);
        // Both counts get 1 added so an empty PK shows 50. With left 3 and right 1 the bar shows
        // (3+1)*100/(3+1+2), which is 66.
        pbPk.setProgress((pkCounts[sides[0]] + 1) * 100 / (pkCounts[sides[0]] + pkCounts[sides[1]] + 2));
    }

    /**
     * The winner's claw pulls the doll back; the loser's comes back empty.
     */
    private void onFinishPk(int winner, int loser) {
        // Reset first so that a new hit can start the next PK.
        pkStatus = Utils.PK_STATUS_FINISH_PK;
        llPk.setVisibility(View.GONE);
        tvPkClick.setVisibility(View.GONE);
        // The winner's claw pulls the doll back; the loser's claw returns empty.
        gameView.clip(winner, pkDoll);
        gameView.release(loser);
        if (winner == mySeat) {
            GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_PK_SUCCESS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndMsg(PKClipDollRemoteEndMsg msg) {
        over = true;
        // This can arrive before the view exists; then only over is set.
        if (gameView != null) {
            gameView.stop();
            // A PK still pending is dropped, so it cannot be decided after the end.
            gameView.removeCallbacks(finishPk);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWinMsg(PKClipDollRemoteWinMsg msg) {
        // Stops the field as the end message would.
        onEndMsg(null);
        // The win sound plays only when the winner's id is the user's player id.
        if (mySeat >= 0 && TextUtils.equals(msg.getWinMsg().getWinner().getId(), players.get(mySeat).getId())) {
            GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_WIN);
        }
        HookRoomHelper.getRoomHelper().openResultFragment(msg.getWinMsg());
        HookRoomHelper.getRoomHelper().closeGameFragment();
    }

    @Override
    public void onDestroyView() {
        over = true;
        tvTime.removeCallbacks(tick);
        gameView.stop();
        gameView.removeCallbacks(finishPk);
        // DollsManager is destroyed only if loading finished and started the field.
        if (started) {
            DollsManager.getInstance().destroy();
        }
        started = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
