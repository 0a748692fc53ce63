/*
 * Draws the 15 x 15 ludo board with its coloured yards, home columns, track and safe points, and
 * lays four seat views on the halves of the bands above and below it. Each seat view is placed by
 * the side its seat maps to in LudoPanelConfig and bound from PlayerController's players. The turn
 * methods rebind seats and restart or cancel a countdown; each new countdown replaces the last,
 * shrinks a bar, and reports its end to the listener unless cancelled first.
 */
package com.solvora.ludo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.solvora.ludo.R;
import com.solvora.ludo.bean.DiceLog;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.control.LudoController;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The board and the players' panels: each seat's avatar, name and the dice of its turn, which
 * its user taps to roll. The current player gets TURN_SECONDS to roll or to move (a second after
 * a robot's roll); when the time runs out the listener hears of it.
 */
public class LudoPanelView extends FrameLayout {
    /**
     * One paint is reused for every fill and stroke, so each drawing step sets its style and
     * colour first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View[] seatViews = new View[4];
    private LudoTokenView.OnTokenOperateListener mListener;
    /**
     * Empty until the first size change; onDraw draws nothing while it is empty.
     */
    private RectF board = new RectF();
    private Subscription countdown;
    private LudoPlayer countdownPlayer;
    /**
     * Seconds still left against the countdown's full length; their ratio is the bar's width.
     */
    private int secondsLeft;
    private int seconds;

    public LudoPanelView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, and the board is drawn there, so drawing must be
        // turned on.
        setWillNotDraw(false);
        for (int side = 0; side < seatViews.length; side++) {
            // Inflated without attaching so addView adds it once; hidden until a player is bound
            // to it.
            seatViews[side] = LayoutInflater.from(context).inflate(R.layout.ludo_seat_view, this, false);
            seatViews[side].setVisibility(GONE);
            addView(seatViews[side]);
            seatViews[side].findViewById(R.id.tv_ludo_dice).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LudoPlayer current = PlayerController.getInstance().getCurrentPlayer();
                    // Every seat's dice has this listener, so a tap counts only on the current
                    // player's own dice, and only when it is this user's roll.
                    if (current != null && v == seatView(current).findViewById(R.id.tv_ludo_dice) && isMyRoll(current)) {
                        mListener.onRollDice(false);
                    }
                }
            });
        }
    }

    public void setListener(LudoTokenView.OnTokenOperateListener listener) {
        mListener = listener;
    }

    public void start(LudoPlayer currentPlayer) {
        refresh(currentPlayer);
    }

    public void restore(LudoRoomInfo ludoRoomInfo, LudoPlayer currentPlayer) {
        refresh(currentPlayer);
    }

    /**
     * Redraws the seats and gives the current player a new countdown.
     */
    public void refresh(LudoPlayer currentPlayer) {
        // All seats are hidden first, so sides with no player stay hidden; the current player is
        // matched by reference.
        for (View seatView : seatViews) {
            seatView.setVisibility(GONE);
        }
        for (LudoPlayer player : PlayerController.getInstance().getPlayers()) {
            bindSeat(player, player == currentPlayer);
        }
        // A fresh full-length countdown for the current player replaces any running one.
        startCountdown(currentPlayer, LudoPanelConfig.TURN_SECONDS);
    }

    private void bindSeat(LudoPlayer player, boolean current) {
        View seatView = seatView(player);
        seatView.setVisibility(VISIBLE);
        seatView.setBackgroundColor(current ? 0x66FFFFFF : 0);
        ((TextView) seatView.findViewById(R.id.tv_ludo_name)).setText(player.getNickname());
        Glide.with(getContext()).load(player.getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.icon_avatar_default).error(R.drawable.icon_avatar_default))
                .into((ImageView) seatView.findViewById(R.id.iv_ludo_avatar));
        StringBuilder dice = new StringBuilder();
        // Dice values are joined by spaces, e.g. logs of 6 and 3 show "6 3"; with none and this
        // user to roll, the roll prompt shows instead.
        for (DiceLog diceLog : player.getDiceLog()) {
            dice.append(dice.length() == 0 ? "" : " ").append(diceLog.getValue());
        }
        TextView tvDice = seatView.findViewById(R.id.tv_ludo_dice);
        tvDice.setText(dice.length() == 0 && current && isMyRoll(player) ? getContext().getString(R.string.ludo_roll) : dice);
        // The dice is tappable only for the current seat, on this user's own roll.
        tvDice.setEnabled(current && isMyRoll(player));
    }

    private static boolean isMyRoll(LudoPlayer player) {
        // All three must hold: the player is the current one by reference, is the signed-in user,
        // and may still roll.
        return player == PlayerController.getInstance().getCurrentPlayer() && PlayerController.isMe(player.getId()) && player.canRoll();
    }

    private View seatView(LudoPlayer player) {
        // The seat id goes through getSide, which follows the room's starting points when it has
        // them.
        return seatViews[LudoPanelConfig.getSide(player.getSeat_id())];
    }

    public void addDiceLog(DiceLog diceLog, LudoPlayer currentPlayer) {
        // The log gains the dice before the seat is rebound, so the new value shows; the countdown
        // keeps running.
        currentPlayer.addDice(diceLog);
        bindSeat(currentPlayer, true);
    }

    /**
     * The current player's bonus roll of a capture.
     */
    public void afterKillRoll() {
        refresh(PlayerController.getInstance().getCurrentPlayer());
    }

    /**
     * The player is to move with the dice: a robot's roll is moved for them in a second.
     */
    public void prepareMove(DiceLog diceLog, LudoPlayer currentPlayer, boolean isRobot) {
        bindSeat(currentPlayer, true);
        // A robot's roll gets a one-second countdown and a person the full TURN_SECONDS; either
        // way the listener hears when it ends.
        startCountdown(currentPlayer, isRobot ? 1 : LudoPanelConfig.TURN_SECONDS);
    }

    /**
     * The current player's token moved: the dice is spent.
     */
    public void move(LudoToken ludoToken) {
        // The countdown stops first so its end can't fire for a move already made; the spent dice
        // then leaves the seat's log.
        cancelTimer();
        LudoPlayer current = PlayerController.getInstance().getCurrentPlayer();
        if (current != null) {
            current.useDice();
            bindSeat(current, true);
        }
    }

    /**
     * Plays the raw SVGA over the player's avatar for ms.
     */
    public void showSVGA(LudoPlayer player, int rawResId, int ms) {
        // Nothing plays in replay or without a player.
        if (player == null || LudoController.getInstance().isReplay()) {
            return;
        }
        final SVGAImageView svga = seatView(player).findViewById(R.id.svga_ludo_emoji);
        new SVGAParser(getContext()).parse(getResources().openRawResource(rawResId), String.valueOf(rawResId), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svga.setImageDrawable(new SVGADrawable(videoItem));
                // Zero loops makes the animation repeat until the timer below stops it.
                svga.setLoops(0);
                svga.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
        Observable.timer(ms, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        svga.stopAnimation();
                    }

                    @Override
                    public void onError(AppException e) {
                    }
                });
    }

    private void startCountdown(final LudoPlayer player, int time) {
        // Any running countdown is cancelled first, so its completion never reports a player whose
        // turn was replaced; in replay no new one starts.
        cancelTimer();
        if (player == null || LudoController.getInstance().isReplay()) {
            return;
        }
        countdownPlayer = player;
        seconds = time;
        secondsLeft = time;
        // take(time) limits the ticks to time, e.g. 10 ticks lower secondsLeft from 10 to 0, then
        // onCompleted tells the listener the turn ran out.
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .take(time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        secondsLeft--;
                        invalidate();
                    }

                    @Override
                    public void onCompleted() {
                        // Cleared before the listener runs, so a cancelTimer from inside it finds
                        // nothing to unsubscribe.
                        countdown = null;
                        mListener.onCountdownEnd(player);
                    }

                    @Override
                    public void onError(AppException e) {
                    }
                });
        invalidate();
    }

    public void cancelTimer() {
        if (countdown != null) {
            countdown.unsubscribe();
            countdown = null;
        }
        countdownPlayer = null;
        invalidate();
    }

    private RectF seatRect(int side) {
        // The seat bands are PANEL_CELLS cells high, e.g. a 300-pixel board has 20-pixel cells and
        // 60-pixel bands.
        float height = board.width() / LudoPanelConfig.GRID * LudoPanelConfig.PANEL_CELLS;
        // Sides 0 and 3 take the left half and 1 and 2 the right; sides 0 and 1 sit above the
        // board, 2 and 3 below.
        float left = side == 0 || side == 3 ? board.left : board.centerX();
        float top = side < 2 ? board.top - height : board.bottom;
        return new RectF(left, top, left + board.width() / 2, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizing runs before onLayout in a layout pass, so seatRect has the new board by the time
        // the seats are placed.
        board = LudoPanelConfig.getBoard(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int side = 0; side < seatViews.length; side++) {
            RectF rect = seatRect(side);
            seatViews[side].measure(MeasureSpec.makeMeasureSpec((int) rect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) rect.height(), MeasureSpec.EXACTLY));
            seatViews[side].layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LudoRoomInfo roomInfo = LudoPanelConfig.getRoomInfo();
        // Nothing is drawn without a game or before the board has a size.
        if (roomInfo == null || board.isEmpty()) {
            return;
        }
        float cell = board.width() / LudoPanelConfig.GRID;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(board, paint);
        for (int side = 0; side < 4; side++) {
            int color = LudoPanelConfig.SIDE_COLORS[side];
            // the yard, with its inner square
            float[] yard = LudoPanelConfig.turn(0, 0, side);
            // The yard's opposite corner cells are turned and their minimum taken, e.g. side 1
            // turns (0, 0) to (14, 0) and (5, 5) to (9, 5), so its 6 x 6 yard starts at column 9,
            // row 0.
            float[] yardEnd = LudoPanelConfig.turn(5, 5, side);
            drawCells(canvas, Math.min(yard[0], yardEnd[0]), Math.min(yard[1], yardEnd[1]), 6, 6, cell, color);
            drawCells(canvas, Math.min(yard[0], yardEnd[0]) + 1, Math.min(yard[1], yardEnd[1]) + 1, 4, 4, cell, 0xFFFFFFFF);
            for (int step = 1; step <= 5; step++) {
                // Side 0's five home-column cells run along row 7 at columns 1 to 5, turned per
                // side.
                float[] at = LudoPanelConfig.turn(step, 7, side);
                drawCells(canvas, at[0], at[1], 1, 1, cell, color);
            }
            // its triangle of home in the centre, between the corners (6, 6) and (6, 9) turned
            float[] a = corner(6, 6, side);
            float[] b = corner(6, 9, side);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            Path home = new Path();
            home.moveTo(board.left + a[0] * cell, board.top + a[1] * cell);
            home.lineTo(board.left + b[0] * cell, board.top + b[1] * cell);
            home.lineTo(board.centerX(), board.centerY());
            home.close();
            canvas.drawPath(home, paint);
        }
        int[] starting = roomInfo.getStarting_point();
        for (int square = 0; square < LudoToken.TRACK_SQUARES; square++) {
            float[] at = LudoPanelConfig.getTrackCell(square);
            int color = 0xFFFFFFFF;
            // A track square that starts a seat takes that seat's side colour; a later matching
            // seat overrides an earlier one.
            for (int seat = 0; starting != null && seat < starting.length; seat++) {
                if (starting[seat] == square) {
                    color = LudoPanelConfig.SIDE_COLORS[LudoPanelConfig.getSide(seat)];
                }
            }
            drawCells(canvas, at[0], at[1], 1, 1, cell, color);
            // Safe points get a grey dot of 0.18 cell radius at the square's centre.
            if (LudoToken.isSafePoint(square, roomInfo.getSafe_point())) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF9E9E9E);
                canvas.drawCircle(board.left + (at[0] + 0.5f) * cell, board.top + (at[1] + 0.5f) * cell, cell * 0.18f, paint);
            }
        }
        // The bar along the seat's bottom shrinks with the time left, e.g. 4 of 10 seconds leaves
        // 40% of the width.
        if (countdownPlayer != null && seconds > 0) {
            RectF seat = seatRect(LudoPanelConfig.getSide(countdownPlayer.getSeat_id()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFB300);
            canvas.drawRect(seat.left, seat.bottom - cell / 4, seat.left + seat.width() * secondsLeft / seconds, seat.bottom, paint);
        }
    }

    /**
     * A corner point of the grid turned a quarter clockwise about the centre, times times.
     */
    private static float[] corner(float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            // Corners use GRID minus y where cells use GRID - 1 minus y, because a point has no
            // width to shift, e.g. (6, 6) turned once is (9, 6).
            float turned = LudoPanelConfig.GRID - y;
            y = x;
            x = turned;
        }
        return new float[]{x, y};
    }

    private void drawCells(Canvas canvas, float x, float y, int w, int h, float cell, int color) {
        RectF rect = new RectF(board.left + x * cell, board.top + y * cell, board.left + (x + w) * cell, board.top + (y + h) * cell);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFF616161);
        canvas.drawRect(rect, paint);
    }
}
