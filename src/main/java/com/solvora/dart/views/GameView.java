/*
 * Renders the dart game on a SurfaceView from its own thread, which ready() starts and which loops
 * until isDrawing turns false. Board and pointer angles are recomputed each frame from the elapsed
 * time since ConfigManager's start time, so clients sharing that start time see the same
 * positions. A local throw (throwDart) flies the dart upward until it reaches the end point; then
 * it either bounces off a nearby stuck dart or is stored in dartLogs with its score. The hit frame
 * then reads the multiplier from the pointer, fires ICallback.onThrowAnimStart and sends a
 * DartThrowMsg. Another player's throw (setNotMyThrowMsg) replays with the angle, score and
 * multiplier from its message. dartLogs and the score-animation fields are guarded by
 * synchronizing on this view, and resetData clears per-throw state before the next throw.
 */
package com.solvora.dart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvora.dart.R;
import com.solvora.dart.beans.DartLog;
import com.solvora.dart.beans.PlayerInfo;
import com.solvora.dart.broadcasts.DartThrowMsg;
import com.solvora.dart.events.EventSurfaceCreated;
import com.solvora.dart.utils.ConfigManager;
import com.solvora.dart.utils.Utils;
import com.solvora.libcommongameui.utils.GameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import static com.solvora.dart.utils.Utils.BOARD_ROTATE_V;
import static com.solvora.dart.utils.Utils.BOUNCE_OFFSET;
import static com.solvora.dart.utils.Utils.MUSIC_BOUNCE;
import static com.solvora.dart.utils.Utils.MUSIC_THROW;
import static com.solvora.dart.utils.Utils.POINTER_HALF_TIME;
import static com.solvora.dart.utils.Utils.POINTER_MAX_ANGLE;
import static com.solvora.dart.utils.Utils.POINTER_MIN_ANGLE;
import static com.solvora.dart.utils.Utils.ROUND_PAINT_TEXT_SIZE;
import static com.solvora.dart.utils.Utils.SCORE_ALPHA_ADD_V;
import static com.solvora.dart.utils.Utils.SCORE_ALPHA_MAX;
import static com.solvora.dart.utils.Utils.SCORE_ALPHA_SUB_V;
import static com.solvora.dart.utils.Utils.SCORE_SCALE_MAX;
import static com.solvora.dart.utils.Utils.SCORE_SCALE_V;
import static com.solvora.dart.utils.Utils.SCORE_START_ALPHA;
import static com.solvora.dart.utils.Utils.TAG;
import static com.solvora.dart.utils.Utils.TIMES_PAINT_TEXT_SIZE;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,Runnable{
    private ICallback callback;

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    /**
     * Written from the UI side by ready, end and surfaceDestroyed and read by the render loop;
     * volatile makes a stop request visible to that thread.
     */
    private volatile boolean isDrawing = false;

    // 游戏动画效果完成等状态
    private boolean isThrowing = false; //是否正在飞镖移动
    /**
     * Stays true for exactly one frame: drawThrowDart sets it, later draw steps in the same frame
     * read it, and drawing() clears it at the end of the frame.
     */
    private boolean isThrowOnDart = false; //是否刚刚射中目标
    private boolean isReadyToThrow = false; //是否准备好投掷飞镖
    private boolean isBouncing = false; //是否飞镖回弹掉落

    private PointF locDart; //飞镖当前坐标

    /**
     * Moved forward to the current time on each flying frame, so each frame's step covers only the
     * time since the previous frame.
     */
    private long throwTime = 0; //飞镖发射的时间，用于计算飞镖移动距离
    /**
     * Zero means no multiplier is shown, since drawTimesText skips drawing.
     */
    private int times = 0; //倍数，由射中时指针的位置决定
    private int score = 0; //飞镖落点的分数

    // 板子、飞镖旋转角度，用于控制飞镖板、飞镖、指针的旋转角度
    private int boardRotateAngle = 0;
    /**
     * Accumulates across bounce frames and is kept within -359 to 359 by % 360.
     */
    private int bounceDartRotateAngle = 0;
    private int pointerRotateAngle = 0;

    private PlayerInfo curPlayer; //当前投掷的玩家

    /**
     * 其他玩家的投掷消息，不为空时，用它来回放其他玩家的投掷
     */
    private DartThrowMsg notMyThrowMsg;

    //动画开始状态
    private int scoreAlpha = -1;
    private int scoreAlphaV = SCORE_ALPHA_ADD_V;
    private float scoreScale = 0.0f;

    /**
     * 飞镖列表
     *  key: 为角度
     *  value: 为飞镖消息
     */
    private Map<Integer, DartLog> dartLogs = new HashMap<>();

    // 文字大小和颜色设置
    private Paint timesPaint,roundPaint;

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only announces the surface over EventBus; rendering does not start until ready() is
        // called.
        EventBus.getDefault().post(new EventSurfaceCreated());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The render loop exits after finishing its current frame.
        isDrawing = false;
    }

    @Override
    public void run() {
        // Frames are drawn back to back with no sleep, so the frame rate is set by drawing time
        // alone.
        while (isDrawing) {
            drawing();
        }
    }

    /**
     * 绘制
     * */
    private void drawing(){
        // Draw order matters. Later calls paint over earlier ones, so the board and its center
        // cover stuck darts where they overlap. drawThrowDart must also run before the board,
        // pointer and score steps, because it sets the isThrowOnDart flag they react to. The board
        // angle is elapsed milliseconds times 0.09 modulo 360, e.g. 5000 ms gives 450 % 360 = 90.
        try{
            
            //获取 Canvas 对象
            canvas = surfaceHolder.lockCanvas();

            //设置旋转的角度
            boardRotateAngle = (int)((System.currentTimeMillis() - ConfigManager.getInstance().getStartTime()) * BOARD_ROTATE_V % 360);

            //绘制背景
            drawBg();

            // 绘制所有飞镖
            drawDartsOnBoard();

            // 绘制当前飞镖
            drawThrowDart();

            // 绘制飞镖盘
            drawDartBoard();

            // 绘制飞镖盘中心
            drawDartBoardCenter();

            // 绘制指针
            drawPointer();

            // 绘制倍数
            drawTimesText();

            //绘制轮次
            drawRoundText();

            //绘制中心得分
            drawCenterScore();

            //飞镖掉落
            drawBounceDart();

            //重置射中状态
            isThrowOnDart = false;
        } catch (Exception e){
            // A failing frame is logged and skipped; the loop keeps running.
            e.printStackTrace();
        } finally {
            // Posts only when a canvas was actually locked for this frame.
            if (canvas != null) {
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 绘制背景
     */
    private void drawBg() {
        canvas.drawBitmap(ConfigManager.getInstance().getBmpBg(),0,0,null);
    }


    /**
     * 绘制正在投掷的飞镖
     */
    private void drawThrowDart(){

        // 不同玩家飞镖标识
        Bitmap curDarBitmap = ConfigManager.getInstance().getBmpDart(curPlayer.getSeat_id());

        // While no dart is flying, the dart waits at its start point, but only once the current
        // player is ready.
        if (!isThrowing) {
            //如果没有飞镖没有动画
            //如果准备好飞镖才显示镖的位置
            if (isReadyToThrow) {
                canvas.drawBitmap(curDarBitmap, locDart.x, locDart.y, null);
            }
            return;
        }

        //飞镖终点坐标
        PointF endPoint = ConfigManager.getInstance().getLocDartEnd();

        //设置飞镖位置，y坐标    飞镖速度*时间=距离
        locDart.y -= (System.currentTimeMillis() - throwTime) *ConfigManager.getInstance().getMoveVelocity();

        // 如果飞镖到达终点，清空参数
        // y小于终点坐标，即到达目标区域，然后把isThrowOnDart变为true
        if (locDart.y <= endPoint.y) {
            // Arrival is when y has moved up to or past the end point, since flight decreases y.
            // All three flags change together so the board, pointer and score steps react in this
            // same frame.
            throwTime = 0;
            isThrowing = false;
            isThrowOnDart = true;

            // 是否回弹的判断
            //本人投掷时检测碰撞
            //其他玩家投掷时使用其消息中的角度和分数
            if (null == notMyThrowMsg) {
                // Local throw: a hit within OVER_LAP degrees of any stored dart turns into a
                // bounce.
                synchronized (GameView.this) {
                    isBouncing = Utils.isCollision(boardRotateAngle, dartLogs);
                }
            } else {
                //其他玩家
                boardRotateAngle = notMyThrowMsg.getAngle();
                isBouncing = notMyThrowMsg.getScore() == 0;
            }

            if (!isBouncing) {
                //飞镖对象设置：角度、图片，并且保存到飞镖集合里面
                DartLog dartLog = new DartLog();
                if (null == notMyThrowMsg) {
                    // Score comes from the board angle at the moment of arrival, e.g. 95 degrees
                    // scores 5.
                    dartLog.setAngle(boardRotateAngle);
                    score = Utils.getScore(boardRotateAngle);
                } else {
                    dartLog.setAngle(notMyThrowMsg.getAngle());
                    score = Utils.getScore(notMyThrowMsg.getAngle());
                }
                dartLog.setBitmap(curDarBitmap);
                synchronized (GameView.this) {
                    //集合中添加镖对象
                    dartLogs.put(dartLog.getAngle(), dartLog);
                }
            } else {
                //飞镖反弹，开启反弹音乐
                GameUtils.playMusic(getContext(), MUSIC_BOUNCE);
            }
        } else {
            //如果飞镖没有到终点，继续画飞镖，时间更新
            throwTime = System.currentTimeMillis();
            //画对应人员的镖
            canvas.drawBitmap(curDarBitmap,locDart.x,locDart.y,null);
        }

    }

    /**
     * 绘制飞镖盘上的所有飞镖
     */
    private synchronized void drawDartsOnBoard(){
        //镖的终点坐标
        PointF startPoint = ConfigManager.getInstance().getLocDartEnd();
        //转盘的中心坐标
        PointF centerPoint = ConfigManager.getInstance().getLocDartBoardCenter();

        // Each dart is placed at the end point and then rotated about the board center by how far
        // the board has turned since the hit. For example, a dart stuck at 90 with the board now
        // at 120 is rotated 30 degrees. The method is synchronized so end() cannot clear dartLogs
        // mid-loop.
        for (int key : dartLogs.keySet()) {
            //获取镖对象，包含射中时的角度
            DartLog dartLog = dartLogs.get(key);
            //当前转盘角度 - 射中时的角度：为镖转过的角度
            int angle = boardRotateAngle - dartLog.getAngle();

            //将镖移动到终点位置
            Matrix m = new Matrix();
            // Translating before the rotation keeps the end point as the dart's unrotated
            // position.
            m.preTranslate(startPoint.x, startPoint.y);

            //绕转盘中心旋转
            m.postRotate(angle, centerPoint.x, centerPoint.y);
            canvas.drawBitmap(dartLog.getBitmap(), m, null);
        }
    }

    /**
     * 绘制飞镖盘
     * 功能：转动转盘，呈现旋转动画效果
     */
    private void drawDartBoard(){
        //获取转盘的位置坐标
        PointF startPoint = ConfigManager.getInstance().getLocDartBoard();
        //获取转盘的资源文件
        Bitmap dartBoard = ConfigManager.getInstance().getBmpDartBoard();

        //空Matrix、转盘转动
        Matrix m = new Matrix();
        // Rotation is about the bitmap's own center and happens before the translation, so the
        // board spins in place at its screen position.
        m.preRotate(boardRotateAngle, dartBoard.getWidth() / 2f, dartBoard.getHeight() / 2f);

        // On the hit frame the board jumps up by BOUNCE_OFFSET for one frame, giving a jolt.
        if (isThrowOnDart) {
            //转盘上移
            m.postTranslate(startPoint.x, startPoint.y - BOUNCE_OFFSET);
        } else {
            m.postTranslate(startPoint.x, startPoint.y);
        }

        canvas.drawBitmap(dartBoard, m, null);
    }


    /**
     * 绘制飞镖盘中心
     */
    private void drawDartBoardCenter(){
        //获取转盘中心资源
        Bitmap boardCenter = ConfigManager.getInstance().getBmpDartBoardCenter();
        //获取转盘中心位置坐标
        PointF centerPoint = ConfigManager.getInstance().getLocDartBoardCenter();
        PointF startPoint = new PointF();
        // Top-left corner is the board center minus half the bitmap size; the center piece is
        // never rotated.
        startPoint.x = centerPoint.x - boardCenter.getWidth()/2;
        startPoint.y = centerPoint.y - boardCenter.getHeight()/2;

        //创建空的Matrix
        Matrix m = new Matrix();

        // Moves up with the board on the hit frame so the two stay aligned.
        if (isThrowOnDart) {
            startPoint.y -= BOUNCE_OFFSET;
        }

        //移动到指定坐标
        m.postTranslate(startPoint.x, startPoint.y);
        //绘制
        canvas.drawBitmap(boardCenter,m,null);
    }

    /**
     * 绘制轮盘指针
     */
    private void drawPointer(){
        //获取指针资源
        Bitmap pointer = ConfigManager.getInstance().getBmpPointer();
        //获取指针位置
        PointF startPoint = ConfigManager.getInstance().getLocPointer();

        //已经过的半周期数
        double halfPeriods = (System.currentTimeMillis() - ConfigManager.getInstance().getStartTime()) / POINTER_HALF_TIME;
        //取整，用于判断摆动方向
        double wholeHalfPeriods = Math.floor(halfPeriods);
        // Even half-periods swing from -90 up to 90 and odd ones swing back. For example 5000 ms
        // gives 2.5 half-periods: even, so 0.5 * 180 - 90 = 0. And 2500 ms gives 1.25: odd, so 90
        // - 45 = 45.
        if (wholeHalfPeriods % 2 == 0.0) {
            pointerRotateAngle = (int) ((halfPeriods - wholeHalfPeriods) * (POINTER_MAX_ANGLE * 2)) + POINTER_MIN_ANGLE;
        } else {
            pointerRotateAngle = POINTER_MAX_ANGLE - (int) ((halfPeriods - wholeHalfPeriods) * (POINTER_MAX_ANGLE * 2));
        }

        Matrix m = new Matrix();
        // Rotated about its own center, then placed at the pointer position.
        m.preRotate(pointerRotateAngle, pointer.getWidth() / 2f, pointer.getHeight() / 2f);

        // Hit frame: runs once per arrival because isThrowOnDart lasts one frame.
        if (isThrowOnDart) {
            //指针上移
            m.postTranslate(startPoint.x, startPoint.y - BOUNCE_OFFSET);

            // A bounce leaves score unchanged, so after resetData it is 0. In that case times is
            // also not recomputed and the callback reports zeros.
            if (score > 0) {
                // 设置分数和加成
                if (null == notMyThrowMsg) {
                    // Local throws read the multiplier from where the pointer is on this frame;
                    // remote throws reuse the sender's multiplier.
                    times = Utils.getTimes(pointerRotateAngle);
                } else {
                    times = notMyThrowMsg.getMultiplier();
                }
                if (null != callback) {
                    callback.onThrowAnimStart(times, score, boardRotateAngle, notMyThrowMsg == null);
                }

                // Starting alpha at SCORE_START_ALPHA makes drawCenterScore run the star animation
                // from this frame on.
                if (Utils.isShowScoreAnim(score)) {
                    scoreAlpha = SCORE_START_ALPHA;
                }

            } else {
                if (null != callback) {
                    callback.onThrowAnimStart(0, 0, boardRotateAngle, notMyThrowMsg == null);
                }
            }

            // Only local throws are broadcast, so a replayed remote throw is not sent back out.
            if (null == notMyThrowMsg && null != callback) {
                DartThrowMsg dartThrowMsg = new DartThrowMsg();
                dartThrowMsg.setMultiplier(times);
                dartThrowMsg.setScore(score);
                dartThrowMsg.setUser_id(curPlayer.getId());
                dartThrowMsg.setAngle(boardRotateAngle);
                dartThrowMsg.setPosition_in_adapter(curPlayer.getPositionInAdapter());
                //推送飞镖的消息给远端
                callback.sendThrowMsg(dartThrowMsg);
            }

        } else {
            m.postTranslate(startPoint.x, startPoint.y);
        }
        canvas.drawBitmap(pointer,m,null);
    }

    /**
     * 绘制倍数
     */
    private void drawTimesText() {
        //倍数为零时不绘制
        if (times == 0) {
            // Nothing is shown until a hit sets a multiplier.
            return;
        }

        Bitmap pointer = ConfigManager.getInstance().getBmpPointer();
        PointF centerPoint = ConfigManager.getInstance().getLocDartBoardCenter();

        String timesText = "x" + times;
        int[] timesTextSize = getTextSize(timesText, timesPaint);

        // Centered horizontally on the board center, one text height below half the pointer
        // height; drawText treats y as the baseline.
        canvas.drawText(timesText,
                centerPoint.x - timesTextSize[0] / 2,
                centerPoint.y + pointer.getHeight() / 2 + timesTextSize[1],
                timesPaint);
    }

    /**
     * 绘制轮次
     */
    private void drawRoundText() {
        PointF centerPoint = ConfigManager.getInstance().getLocDartBoardCenter();
        Bitmap pointer = ConfigManager.getInstance().getBmpPointer();

        // Shows the current round over the total rounds, after the localized label.
        String roundText = getContext().getString(R.string.dart_round)
                + ConfigManager.getInstance().getRoomGameInfo().getCurrent_round()
                + "/"
                + ConfigManager.getInstance().getStartConfigList().getTotal_round();

        // 获取文字的大小
        int[] roundTextSize = getTextSize(roundText, roundPaint);

        // Placed at a quarter of the pointer height below center, above the multiplier text, which
        // sits at half the pointer height.
        canvas.drawText(roundText,
                centerPoint.x - roundTextSize[0] / 2,
                centerPoint.y + pointer.getHeight() / 4 + roundTextSize[1],
                roundPaint);
    }

    /**
     * 绘制当前得分(中心扩散再消失)
     */
    private void drawCenterScore() {
        // 动画状态与其他线程共享，需要同步
        synchronized (GameView.this) {
            synchronized (GameView.this) {
                if (scoreAlpha == -1) {
                    return;
                } else {
                    // Alpha runs 30, 55 … 255 over ten frames, flips to falling at 255, then runs
                    // 230 … 5. The frame after that reaches -20 and ends the animation. Until
                    // resetData sets scoreAlpha back to -1, each later frame subtracts again and
                    // repeats onThrowAnimEnd(true).
                    scoreAlpha += scoreAlphaV;
                    if (scoreAlpha < SCORE_START_ALPHA) {
                        if (null != callback) {
                            //动画完成后的回调
                            callback.onThrowAnimEnd(true);
                        }
                        return;
                    } else {
                        if (scoreAlpha >= SCORE_ALPHA_MAX) {
                            scoreAlphaV = SCORE_ALPHA_SUB_V;
                        }
                        // The scale stops growing after the first frame where it reaches or passes
                        // SCORE_SCALE_MAX, so the last step can exceed it slightly.
                        if (scoreScale < SCORE_SCALE_MAX) {
                            scoreScale += SCORE_SCALE_V;
                        }
                    }
                }

                // The star image is chosen by the multiplier of this hit.
                Bitmap starBitmap = ConfigManager.getInstance().getBmpFive(times);
                PointF centerPoint = ConfigManager.getInstance().getLocDartBoardCenter();
                PointF startPoint = new PointF();
                startPoint.x = centerPoint.x - starBitmap.getWidth()/2;
                startPoint.y = centerPoint.y - starBitmap.getHeight()/2;

                Matrix m = new Matrix();
                m.preTranslate(startPoint.x, startPoint.y);
                // Scaling about the board center makes the star grow outward from the middle.
                m.postScale(scoreScale, scoreScale, centerPoint.x, centerPoint.y);
                Paint paint = new Paint();
                paint.setAlpha(scoreAlpha);
                canvas.drawBitmap(starBitmap, m, paint);
            }
        }
    }

    /**
     *  获取文字尺寸
     * */
    private int[] getTextSize(String text, Paint paint) {
        int[] ret = new int[2];
        Rect roundTextRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), roundTextRect);
        // Width and height come from the text's tight bounds, not from font metrics.
        ret[0] = roundTextRect.right - roundTextRect.left;
        ret[1] = roundTextRect.bottom - roundTextRect.top;
        return ret;
    }

    /**
     *
     * 飞镖掉落逻辑
     * 飞镖掉落过程中，坐标按回弹速度变化，直到移出画布底部。
     */
    private void drawBounceDart(){
        if (!isBouncing) {
            return;
        }

        float[] screenSize = ConfigManager.getInstance().getCanvasSize(getContext());
        // The bounce ends when the dart's y reaches the canvas height, and the end callback
        // reports false.
        if (locDart.y >= screenSize[1]) {
            isBouncing = false;
            if (null != callback) {
                callback.onThrowAnimEnd(false);
            }
            return;
        }

        //回弹速度：x、y方向的位移和旋转角度
        float[] offset = ConfigManager.getInstance().getBounceVelocity();
        // Bounce speed is applied per frame, not per millisecond as in flight, so faster frames
        // make the dart fall faster.
        locDart.x += offset[0];
        locDart.y += offset[1];

        //镖头旋转角度
        bounceDartRotateAngle = (int)((bounceDartRotateAngle - offset[2]) % 360);

        Bitmap bounceDartBmp = ConfigManager.getInstance().getBmpDart(curPlayer.getSeat_id());

        //绕镖的中心旋转后移动到当前坐标
        Matrix m = new Matrix();
        // Spins around its own center, then moves to the current bounce position.
        m.preRotate(bounceDartRotateAngle, bounceDartBmp.getWidth() / 2f, bounceDartBmp.getHeight() / 2f);
        m.postTranslate(locDart.x, locDart.y);
        canvas.drawBitmap(bounceDartBmp, m, null);
    }

    /**
     * 初始化SurfaceView
     */
    private void init(){
        surfaceHolder = getHolder();
        //设置监听事件
        surfaceHolder.addCallback(this);
        // A translucent surface lets views behind this one show through.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        // times字体和相关参数
        timesPaint = new Paint();
        timesPaint.setStrokeWidth(20);
        timesPaint.setColor(Color.YELLOW);
        timesPaint.setAntiAlias(true);
        timesPaint.setTextSize(TIMES_PAINT_TEXT_SIZE);
        timesPaint.setStyle(Paint.Style.FILL);
        timesPaint.setTypeface(Typeface.DEFAULT_BOLD);
        timesPaint.setShadowLayer(10f, 0f, 0f, Color.BLACK);

        // round字体和相关参数
        roundPaint = new Paint();
        roundPaint.setStrokeWidth(20);
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setTextSize(ROUND_PAINT_TEXT_SIZE);
        roundPaint.setStyle(Paint.Style.FILL);

        //飞镖开始的坐标位置
        locDart = ConfigManager.getInstance().getLocDartStart();

        //设置焦点
        setFocusable(true);
        //使控件能够获取焦点，能够相应触屏事件
        setFocusableInTouchMode(true);
        //保持屏幕常亮
        setKeepScreenOn(true);
    }

    public void ready(ICallback callback) {
        // Existing darts are loaded and the callback is set before the thread starts, so the first
        // frames already see both. Each call starts a new render thread.
        initDartsOnBoard();
        this.callback = callback;

        //开启绘制
        isDrawing = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     *
     * 初始化飞镖盘上已有的飞镖
     *
     * */
    public void initDartsOnBoard(){

        synchronized (GameView.this) {
            List<DartLog> roomDartLogs = ConfigManager.getInstance().getRoomGameInfo().getDart_logs();
            // Nothing to restore when the room has no dart history.
            if (null == roomDartLogs || roomDartLogs.isEmpty()) {
                return;
            }

            for (DartLog log : roomDartLogs) {
                // Angles already on the board are skipped, so calling this again does not replace
                // darts. Each restored dart gets the bitmap for its owner's seat.
                if (!dartLogs.containsKey(log.getAngle())) {
                    log.setBitmap(ConfigManager.getInstance().getBmpDart(ConfigManager.getInstance().getPlayerSeat(log.getUser_id())));
                    dartLogs.put(log.getAngle(), log);
                }
            }
        }

    }

    /***
     *
     * 绘制结束
     */
    public synchronized void end() {
        // Synchronized with drawDartsOnBoard, so the stored darts are never cleared while a frame
        // is drawing them.
        isDrawing = false;
        setKeepScreenOn(false);

        dartLogs.clear();
    }

    public boolean isEnd(){
        return !isDrawing;
    }

    /**
     *
     * 掷镖
     * */
    public void throwDart(){

        // Ignored while a dart is flying or bouncing, or before setReadyToThrow marks the player
        // ready.
        if (!canThrow()) {
            return;
        }

        isReadyToThrow = false;
        isThrowing = true;
        // The first flying frame measures its step from this moment.
        throwTime = System.currentTimeMillis();

        GameUtils.playMusic(getContext(), MUSIC_THROW);
    }

    /**
     * 处理掷飞镖的动画，矫正自己的开始时间，更好同其他人保持一致
     * 其他玩家掷飞镖的响应
     *
     */
    public void setNotMyThrowMsg(DartThrowMsg notMyThrowMsg) {
        // Starts the replay unconditionally; canThrow is not checked for remote throws.
        this.notMyThrowMsg = notMyThrowMsg;

        isReadyToThrow = false;
        isThrowing = true;
        throwTime = System.currentTimeMillis();

        float targetRotateAngle;
        // 计算目标角度
        if (notMyThrowMsg.getAngle() >= 45) {
            // The reported angle minus 45, wrapped into 0 to 359. For example, 100 gives 55 and 20
            // gives 360 - 25 = 335.
            targetRotateAngle = notMyThrowMsg.getAngle() - 45;
        } else {
            targetRotateAngle = 360 + (notMyThrowMsg.getAngle() - 45);
        }
        // 旋转角度差矫正
        float angleRangle = 0;
        // Forward distance the board must still turn to reach the target. For example, a board at
        // 300 and a target at 55 give 360 - 245 = 115. Equal angles leave 0.
        if (targetRotateAngle > boardRotateAngle) {
            angleRangle = targetRotateAngle - boardRotateAngle;
        }
        if (targetRotateAngle < boardRotateAngle) {
            angleRangle = 360 - (boardRotateAngle - targetRotateAngle);
        }
        Log.d(TAG, "角度差：" + angleRangle);

        // 以此转化为时间，每毫秒0.09度
        long angleTime = (long)(angleRangle/Utils.BOARD_ROTATE_V);
        // The gap is converted to milliseconds at the board's speed, e.g. 115 / 0.09 ≈ 1277 ms.
        // That value goes to correctStartTime, which controls the start time the board angle is
        // computed from.
        Log.d(TAG, "时间差：" + angleTime);
        //调整时间戳
        ConfigManager.getInstance().correctStartTime(angleTime);
        GameUtils.playMusic(getContext(), MUSIC_THROW);
    }

    /**
     *
     * 设置用户准备状态
     * */
    public void setReadyToThrow(PlayerInfo playerInfo, boolean isReadyToThrow) {
        // drawThrowDart reads curPlayer's seat on every frame, so a player must be set here before
        // frames can draw successfully.
        curPlayer = playerInfo;
        this.isReadyToThrow = isReadyToThrow;
    }

    /**
     * 是否可以掷镖
     * */
    private boolean canThrow() {
        // All three conditions must hold: not flying, not bouncing, and ready.
        if (!isThrowing && !isBouncing && isReadyToThrow) {
            return true;
        }
        return false;
    }

    /**
     * 重置时候数据
     * */
    public void resetData() {
        // Synchronized with drawCenterScore so the star animation never sees a half-reset state.
        // Clearing notMyThrowMsg makes the next throw local by default.
        synchronized (GameView.this) {
            times = 0;
            score = 0;
            scoreAlpha = -1;
            scoreAlphaV = SCORE_ALPHA_ADD_V;
            scoreScale = 0.0f;
            notMyThrowMsg = null;

            // Puts the dart back at its start point after a flight or bounce has moved it.
            locDart = ConfigManager.getInstance().getLocDartStart();
        }
    }

    /**
     * sendThrowMsg is called only for local hits. onThrowAnimStart fires on each hit frame with
     * the multiplier, score, board angle and whether the throw was local. onThrowAnimEnd gets true
     * after the star animation and false after a bounced dart leaves the canvas.
     */
    public interface ICallback {
        // 推送射中目标的消息
        void sendThrowMsg(DartThrowMsg dartThrowMsg);

        // 掷镖动画开始
        void onThrowAnimStart(int times, int score, int targetRotateAngle, boolean isMine);

        // 掷镖动画结束
        void onThrowAnimEnd(boolean isRealSence);
    }
}
