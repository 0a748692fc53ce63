package com.solvora.ludo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.ludo.bean.DiceLog;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.control.LudoController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The tokens on the board. For the current player's dice it marks the tokens that may move; the
 * user picks one of theirs. A move walks the token square by square along its path, sends back
 * the other players' tokens it lands on off a safe point, and tells the listener.
 */
public class LudoTokenView extends View {
    /**
     * How long a token takes for each square it walks.
     */
    public static long STEP_MILLIS = 120;

    public interface OnTokenOperateListener {
        void onExit();

        void onError(String error);

        /**
         * The user rolls: they tapped their dice (isRobot false), or the robot rolls for them.
         */
        void onRollDice(boolean isRobot);

        /**
         * A token that may move was picked: it is to go to sequence.
         */
        void onTokenSelected(LudoToken token, int sequence, boolean isRobot);

        /**
         * A token finished its move; kicked: the player whose tokens it sent back, or null.
         */
        void onMoveEnd(LudoToken token, String kicked);

        /**
         * The player's time to roll or to move ran out.
         */
        void onCountdownEnd(LudoPlayer player);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<LudoToken> movable = new ArrayList<>();
    private List<LudoToken> tokens = new ArrayList<>();
    private OnTokenOperateListener mListener;
    private RectF board = new RectF();
    private DiceLog preparedDice;
    private boolean mineToMove;
    private LudoToken walking;
    private int walkedTo;
    private Subscription walk;

    public LudoTokenView(Context context) {
        super(context);
    }

    public void setListener(OnTokenOperateListener listener) {
        mListener = listener;
    }

    /**
     * A new game: every token in its yard, as the room info lists them.
     */
    public void start() {
        setTokens(LudoPanelConfig.getRoomInfo().getPieces());
    }

    public void restore(LudoRoomInfo ludoRoomInfo, LudoPlayer currentPlayer) {
        setTokens(ludoRoomInfo.getPieces());
    }

    private void setTokens(List<LudoToken> pieces) {
        stopWalk();
        tokens = pieces;
        movable.clear();
        invalidate();
    }

    public void refresh(LudoPlayer currentPlayer) {
        if (currentPlayer.getStatus() != LudoPlayer.STATUS_MOVE) {
            movable.clear();
        }
        invalidate();
    }

    /**
     * Marks the player's tokens that the dice moves; false when none does, and then the dice is
     * spent.
     */
    public boolean prepareMove(DiceLog diceLog, LudoPlayer player) {
        movable.clear();
        movable.addAll(LudoToken.getMovable(tokens, player.getId(), diceLog.getValue()));
        preparedDice = diceLog;
        mineToMove = PlayerController.isMe(player.getId());
        invalidate();
        if (movable.isEmpty()) {
            player.useDice();
            return false;
        }
        return true;
    }

    /**
     * Moves a marked token itself: the one furthest along.
     */
    public void autoMove(boolean isRobot) {
        LudoToken furthest = null;
        for (LudoToken token : movable) {
            if (furthest == null || token.getSequence() > furthest.getSequence()) {
                furthest = token;
            }
        }
        if (furthest != null) {
            select(furthest, isRobot);
        }
    }

    private void select(LudoToken token, boolean isRobot) {
        int target = token.getTarget(preparedDice.getValue());
        movable.clear();
        invalidate();
        mListener.onTokenSelected(token, target, isRobot);
    }

    /**
     * The game server moved the token to ludoToken's sequence. A replayed move lands at once.
     */
    public void move(LudoToken ludoToken) {
        movable.clear();
        final LudoToken token = find(ludoToken.getToken());
        if (token == null) {
            mListener.onError("move: no token " + ludoToken.getToken());
            return;
        }
        final int to = ludoToken.getSequence();
        if (LudoController.getInstance().isReplay() || to <= token.getSequence()) {
            land(token, to);
            return;
        }
        stopWalk();
        walking = token;
        walkedTo = token.getSequence();
        walk = Observable.interval(STEP_MILLIS, TimeUnit.MILLISECONDS)
                .take(to - token.getSequence())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long step) {
                        walkedTo++;
                        invalidate();
                    }

                    @Override
                    public void onCompleted() {
                        walking = null;
                        land(token, to);
                    }

                    @Override
                    public void onError(AppException e) {
                        walking = null;
                        land(token, to);
                    }
                });
    }

    private void land(LudoToken token, int sequence) {
        token.setSequence(sequence);
        LudoRoomInfo roomInfo = LudoPanelConfig.getRoomInfo();
        List<LudoToken> kicked = LudoToken.getKicked(token, tokens, roomInfo.getStarting_point(), roomInfo.getSafe_point());
        for (LudoToken other : kicked) {
            other.setSequence(LudoToken.YARD);
        }
        invalidate();
        mListener.onMoveEnd(token, kicked.isEmpty() ? null : kicked.get(0).getUser_id());
    }

    /**
     * A player left: their tokens leave the board.
     */
    public void removeTokens(String userId) {
        List<LudoToken> kept = new ArrayList<>();
        for (LudoToken token : tokens) {
            if (!token.getUser_id().equals(userId)) {
                kept.add(token);
            }
        }
        tokens = kept;
        invalidate();
    }

    public void finish() {
        stopWalk();
        movable.clear();
        invalidate();
    }

    private void stopWalk() {
        if (walk != null) {
            walk.unsubscribe();
            walk = null;
        }
        walking = null;
    }

    private LudoToken find(String id) {
        for (LudoToken token : tokens) {
            if (token.getToken().equals(id)) {
                return token;
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        board = LudoPanelConfig.getBoard(w, h);
    }

    /**
     * The centre of the token on the view: its cell, spread out when tokens share it.
     */
    public float[] getTokenCenter(LudoToken token) {
        float cell = board.width() / LudoPanelConfig.GRID;
        float[] at = cellOf(token);
        int sharing = 0;
        int index = 0;
        for (LudoToken other : tokens) {
            float[] otherAt = cellOf(other);
            if (otherAt[0] == at[0] && otherAt[1] == at[1]) {
                if (other == token) {
                    index = sharing;
                }
                sharing++;
            }
        }
        float shift = sharing > 1 ? (index - (sharing - 1) / 2f) * cell / 4 : 0;
        return new float[]{board.left + (at[0] + 0.5f) * cell + shift, board.top + (at[1] + 0.5f) * cell};
    }

    private float[] cellOf(LudoToken token) {
        int sequence = token == walking ? walkedTo : token.getSequence();
        int yardSpot = 0;
        for (LudoToken other : tokens) {
            if (other == token) {
                break;
            }
            if (other.getUser_id().equals(token.getUser_id())) {
                yardSpot++;
            }
        }
        return LudoPanelConfig.getCell(token.getSeat(), sequence, yardSpot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (LudoPanelConfig.getRoomInfo() == null) {
            return;
        }
        float cell = board.width() / LudoPanelConfig.GRID;
        for (LudoToken token : tokens) {
            float[] center = getTokenCenter(token);
            if (movable.contains(token)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(center[0], center[1], cell * 0.45f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(LudoPanelConfig.SIDE_COLORS[LudoPanelConfig.getSide(token.getSeat())]);
            canvas.drawCircle(center[0], center[1], cell * 0.32f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell * 0.06f);
            paint.setColor(0xFF212121);
            canvas.drawCircle(center[0], center[1], cell * 0.32f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mineToMove || movable.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = board.width() / LudoPanelConfig.GRID;
            for (LudoToken token : new ArrayList<>(movable)) {
                float[] center = getTokenCenter(token);
                if (Math.hypot(event.getX() - center[0], event.getY() - center[1]) < cell * 0.6f) {
                    select(token, false);
                    break;
                }
            }
        }
        return true;
    }
}
