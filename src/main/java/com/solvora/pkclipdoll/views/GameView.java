package com.solvora.pkclipdoll.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.pkclipdoll.beans.Doll;
import com.solvora.pkclipdoll.utils.DollsManager;
import com.solvora.pkclipdoll.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The field: its dolls and the players' claws, one a seat, at the field's sides (seats 0 and 2 on
 * the left, 1 and 3 on the right, the first of each side at a quarter of the height). A claw at
 * rest swings; launched, it stretches across the field, closes on the first doll its tip touches
 * and pulls it back, as many times slower as the doll weighs, or comes back empty from the far
 * side. Only the user's claw looks for dolls; the others move as their players' messages say.
 */
public class GameView extends View {
    public interface ICallback {
        /**
         * The user's claw touched a doll; holderSeat is the seat whose claw holds it, or -1.
         */
        void onHit(int seat, Doll doll, int holderSeat);

        /**
         * A claw came back, with the doll it pulled or null.
         */
        void onHome(int seat, Doll doll);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_STRETCH = 1;
    private static final int STATE_BACK = 2;
    private static final int STATE_HOLD = 3;
    private static final float MAX_SWING_ANGLE = 60;
    private static final long SWING_PERIOD = 3000;
    private static final long FRAME_TIME = 16;

    private final Claw[] claws = new Claw[Utils.MAX_SIZE];
    private final Paint ropePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Doll> showDolls = new ArrayList<>();
    private ICallback callback;
    private int mySeat = -1;
    private boolean running;
    private long swingStart;
    private long lastFrame;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            update(now - lastFrame);
            lastFrame = now;
            invalidate();
            if (running) {
                postDelayed(this, FRAME_TIME);
            }
        }
    };

    private static class Claw {
        float pivotX;
        float pivotY;
        float baseAngle;
        int state;
        float angle;
        double len;
        Doll doll;
        PointF tipAtClip;
        boolean boosted;
    }

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double[] canvasSize = Utils.getCanvasSize(getContext());
        setMeasuredDimension((int) canvasSize[0], (int) canvasSize[1]);
    }

    /**
     * The claws of seatCount seats come to rest and swing; mySeat is the user's (-1: watching).
     * DollsManager must be ready.
     */
    public void start(int seatCount, int mySeat, ICallback callback) {
        this.mySeat = mySeat;
        this.callback = callback;
        double[] canvasSize = Utils.getCanvasSize(getContext());
        ropePaint.setColor(Color.DKGRAY);
        ropePaint.setStrokeWidth(GameUtils.dipToPx(getContext(), 2));
        for (int seat = 0; seat < seatCount && seat < claws.length; seat++) {
            Claw claw = new Claw();
            claw.pivotX = seat % 2 == 0 ? 0 : (float) canvasSize[0];
            claw.pivotY = (float) (canvasSize[1] * (seat < 2 ? 0.25 : 0.75));
            claw.baseAngle = seat % 2 == 0 ? 0 : 180;
            claw.len = DollsManager.getOriginLen();
            claws[seat] = claw;
        }
        swingStart = SystemClock.uptimeMillis();
        lastFrame = swingStart;
        running = true;
        postDelayed(frame, FRAME_TIME);
    }

    /**
     * Everything stops where it is (the game's end).
     */
    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    public boolean isIdle(int seat) {
        return claws[seat] != null && claws[seat].state == STATE_IDLE;
    }

    /**
     * The claw pulls a doll back (not yet held in a PK).
     */
    public boolean isPulling(int seat) {
        return claws[seat] != null && claws[seat].state == STATE_BACK && claws[seat].doll != null;
    }

    public Doll getDoll(int seat) {
        return claws[seat] == null ? null : claws[seat].doll;
    }

    /**
     * The swing of a claw at rest now, in degrees off its side's straight line.
     */
    public float getSwingAngle() {
        return (float) (MAX_SWING_ANGLE * Math.sin(2 * Math.PI * (SystemClock.uptimeMillis() - swingStart) / SWING_PERIOD));
    }

    public void launch(int seat, float angle) {
        Claw claw = claws[seat];
        if (claw == null || !running) {
            return;
        }
        claw.state = STATE_STRETCH;
        claw.angle = angle;
        claw.len = DollsManager.getOriginLen();
        claw.doll = null;
        GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_SCRETCH);
    }

    /**
     * The claw closes on the doll, where it is drawn now, and pulls it back.
     */
    public void clip(int seat, Doll doll) {
        Claw claw = claws[seat];
        if (claw == null || doll == null) {
            return;
        }
        PointF location = getDollLocation(doll);
        PointF tip = getTip(claw);
        claw.state = STATE_BACK;
        claw.doll = doll;
        claw.tipAtClip = new PointF(tip.x - (location.x - doll.getLeftTop().x), tip.y - (location.y - doll.getLeftTop().y));
        DollsManager.getInstance().setClipStatus(seat, false);
        GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_SCRETCH_BACK);
    }

    /**
     * The claw stops where it is (a PK).
     */
    public void hold(int seat) {
        if (claws[seat] != null && claws[seat].state != STATE_IDLE) {
            claws[seat].state = STATE_HOLD;
        }
    }

    /**
     * The claw lets its doll go and comes back empty.
     */
    public void release(int seat) {
        Claw claw = claws[seat];
        if (claw == null) {
            return;
        }
        claw.doll = null;
        DollsManager.getInstance().setClipStatus(seat, true);
        if (claw.state != STATE_IDLE) {
            claw.state = STATE_BACK;
            GameUtils.playMusic(getContext(), Utils.MUSIC_FILE_SCRETCH_BACK_FINISH);
        }
    }

    /**
     * The claw pulls at full speed, whatever the doll weighs (the catalyst).
     */
    public void setBoosted(int seat) {
        if (claws[seat] != null) {
            claws[seat].boosted = true;
        }
    }

    /**
     * The seat whose claw holds the doll, or -1.
     */
    public int getHolder(Doll doll) {
        for (int seat = 0; seat < claws.length; seat++) {
            if (claws[seat] != null && claws[seat].doll == doll) {
                return seat;
            }
        }
        return -1;
    }

    public PointF getPivot(int seat) {
        return new PointF(claws[seat].pivotX, claws[seat].pivotY);
    }

    /**
     * Where the doll is drawn now: its place, or carried by a claw.
     */
    public PointF getDollLocation(Doll doll) {
        PointF location = new PointF(doll.getLeftTop().x, doll.getLeftTop().y);
        int holder = getHolder(doll);
        if (holder >= 0) {
            PointF tip = getTip(claws[holder]);
            location.offset(tip.x - claws[holder].tipAtClip.x, tip.y - claws[holder].tipAtClip.y);
        }
        return location;
    }

    /**
     * The far end of the claw.
     */
    private PointF getTip(Claw claw) {
        double angle = Math.toRadians(claw.baseAngle + claw.angle);
        double reach = claw.len + DollsManager.getInstance().getClips(0).getHeight();
        return new PointF((float) (claw.pivotX + Math.cos(angle) * reach), (float) (claw.pivotY + Math.sin(angle) * reach));
    }

    private void update(long elapsed) {
        showDolls = DollsManager.getInstance().getShowDolls();
        double unitV = DollsManager.getInstance().getScretchUnitV();
        double maxLen = Utils.getCanvasSize(getContext())[0] - DollsManager.getInstance().getClips(0).getHeight();
        for (int seat = 0; seat < claws.length; seat++) {
            Claw claw = claws[seat];
            if (claw == null) {
                continue;
            }
            if (claw.state == STATE_IDLE) {
                claw.angle = getSwingAngle();
            } else if (claw.state == STATE_STRETCH) {
                claw.len = Math.min(maxLen, claw.len + unitV * elapsed);
                if (seat == mySeat && hitDoll(seat, claw)) {
                    continue;
                }
                if (claw.len >= maxLen) {
                    release(seat);
                }
            } else if (claw.state == STATE_BACK) {
                int weight = claw.doll == null || claw.boosted ? 1
                        : Math.max(1, DollsManager.getInstance().getDollWeight(claw.doll.getCfg_id()));
                claw.len -= unitV / weight * elapsed;
                if (claw.len <= DollsManager.getOriginLen()) {
                    claw.len = DollsManager.getOriginLen();
                    claw.state = STATE_IDLE;
                    Doll doll = claw.doll;
                    claw.doll = null;
                    DollsManager.getInstance().setClipStatus(seat, true);
                    callback.onHome(seat, doll);
                }
            }
        }
    }

    /**
     * The first doll on the field whose corners hold the claw's tip, if any, goes to the callback.
     */
    private boolean hitDoll(int seat, Claw claw) {
        PointF tip = getTip(claw);
        for (Doll doll : showDolls) {
            PointF location = getDollLocation(doll);
            float dx = location.x - doll.getLeftTop().x;
            float dy = location.y - doll.getLeftTop().y;
            if (Utils.pInRect(moved(doll.getLeftTop(), dx, dy), moved(doll.getRightTop(), dx, dy),
                    moved(doll.getRightBottom(), dx, dy), moved(doll.getLeftBottom(), dx, dy), tip,
                    (double) doll.getW() * doll.getH())) {
                callback.onHit(seat, doll, getHolder(doll));
                return true;
            }
        }
        return false;
    }

    private static PointF moved(PointF point, float dx, float dy) {
        return new PointF(point.x + dx, point.y + dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!DollsManager.getInstance().isHasInit()) {
            return;
        }
        canvas.drawBitmap(DollsManager.getInstance().getBgBmp(), 0, 0, null);
        for (Doll doll : showDolls) {
            PointF location = getDollLocation(doll);
            canvas.drawBitmap(DollsManager.getInstance().getDollBmp(doll.getCfg_id()), location.x, location.y, null);
        }
        for (int seat = 0; seat < claws.length; seat++) {
            Claw claw = claws[seat];
            if (claw == null) {
                continue;
            }
            Bitmap clip = DollsManager.getInstance().getClips(seat);
            canvas.save();
            canvas.translate(claw.pivotX, claw.pivotY);
            canvas.rotate(claw.baseAngle + claw.angle - 90);
            canvas.drawLine(0, 0, 0, (float) claw.len, ropePaint);
            canvas.drawBitmap(clip, -clip.getWidth() / 2f, (float) claw.len, null);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
