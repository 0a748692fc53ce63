/*
 * Holds the shared timing, animation and text-size constants for the dart game, plus the rules
 * that turn angles into results. These rules pick the colored star and dart drawable for a seat
 * position, decide whether a new hit lands within OVER_LAP degrees of a stuck dart, and map a
 * board angle to points and a pointer angle to a multiplier. GameView calls these methods with its
 * current board and pointer angles on the frame a dart arrives. It also reads the constants to
 * drive its rotation, bounce and score animations.
 */
package com.solvora.dart.utils;

import android.util.Log;

import com.solvora.dart.R;
import com.solvora.dart.beans.DartLog;

import java.util.Iterator;
import java.util.Map;

/**
 * @title: 工具类
 */
public final class  Utils {
    /**
     * Log tag used by collision checks here and by the angle-correction logs in GameView.
     */
    public static final String TAG = "darts";
    // 移动时间500毫秒
    public static final long MOVE_TIME = 500;
    // 飞镖的种类是6个
    public static final int DARTS_NUM = 6;
    // 网络延迟时间200毫秒
    public static final long NETWORK_DELAY_TIME = 200;
    // 飞镖射中的误差值，5度误差
    public static final int OVER_LAP = 5;
    // 飞镖盘的旋转速度，每毫秒0.09度
    public static final float BOARD_ROTATE_V = 0.09f;
    // 飞镖射中后，飞镖盘上移的偏移量
    public static final int BOUNCE_OFFSET = 50;
    // 掉落动画的时间间隔
    public static final long BOUNCE_TIME = 20;
    // 倍数和轮次的字体大小
    public static final int TIMES_PAINT_TEXT_SIZE = 60;
    /**
     * Round text is drawn smaller than the multiplier text.
     */
    public static final int ROUND_PAINT_TEXT_SIZE = 45;
    // 指针的最大角度和最小角度
    public static final int POINTER_MAX_ANGLE = 90;
    /**
     * The pointer swings across this full range, 180 degrees from end to end.
     */
    public static final int POINTER_MIN_ANGLE = -90;
    // 指针摆动半个周期的时间
    public static final float POINTER_HALF_TIME = 2000;
    // 中心得分动画的最大缩放
    public static final float SCORE_SCALE_MAX = 1.2f;
    /**
     * Added to the score star's scale once per frame while the scale is below SCORE_SCALE_MAX, so
     * growth is counted in frames, not milliseconds.
     */
    public static final float SCORE_SCALE_V = 0.11764707f;
    // 透明度最大，=255
    public static final int SCORE_ALPHA_MAX = 0xff;
    // 透明度渐开增加，每次25
    public static final int SCORE_ALPHA_ADD_V = 25;
    // 透明度渐隐，每次减少25
    public static final int SCORE_ALPHA_SUB_V = -SCORE_ALPHA_ADD_V;
    // 开始中心动画的透明度
    public static final int SCORE_START_ALPHA = 5;
    // 默认需要补偿的人数 2个人
    public static final int DEFAULT_WAIT_FOR_COMPLEMENT = 2;
    //本地飞镖消息前缀
    public static final String MSG_DART_LOCAL_PRE = "dart_";
    //游戏信息广播消息
    public static final String DART_THROW_MSG = "dart_throw";
    /**
     * Broadcast name kept beside DART_THROW_MSG so both game messages share the same prefix.
     */
    public static final String DART_REFRESH_MSG = "dart_refresh";

    // 音乐文件名字
    public static final String MUSIC_BOUNCE = "dart_game_bounce.mp3"; //回弹音效
    public static final String MUSIC_GAME_BEGIN = "dart_game_begin.mp3"; //游戏开始音效
    public static final String MUSIC_GAME_OVER = "dart_game_over.mp3"; //游戏结束音效
    public static final String MUSIC_GAME_WIN = "dart_game_win.mp3"; //获胜音效
    public static final String MUSIC_MY_TURN = "dart_game_my_turn.mp3"; //轮到我射击的音效
    public static final String MUSIC_FIVE_SCORE = "dart_game_five_score.mp3"; //5分音效
    public static final String MUSIC_THROW = "dart_game_throw.mp3"; //掷镖音效


    /**
     * Wraps any seat position onto the six star colors with a modulo, e.g. position 7 gives 7 % 6
     * = 1 and the green star. A negative position gives a negative remainder and falls to the blue
     * default.
     */
    public static int getStarIcon(int position) {
        int index = position % DARTS_NUM;
        switch (index) {
            case 0:
                return R.drawable.ic_star_blue;
            case 1:
                return R.drawable.ic_star_green;
            case 2:
                return R.drawable.ic_star_orange;
            case 3:
                return R.drawable.ic_star_purple;
            case 4:
                return R.drawable.ic_star_red;
            case 5:
                return R.drawable.ic_star_yellow;
            default:
                return R.drawable.ic_star_blue;
        }
    }


    /**
     * Unlike getStarIcon there is no modulo here, so only positions 0 to 5 get a dart drawable and
     * every other value returns 0.
     */
    public static int getDefaultDartResId(int position) {
        switch (position) {
            case 0:
                return R.drawable.ic_dart_blue;
            case 1:
                return  R.drawable.ic_dart_green;
            case 2:
                return  R.drawable.ic_dart_orange;
            case 3:
                return  R.drawable.ic_dart_purple;
            case 4:
                return  R.drawable.ic_dart_red;
            case 5:
                return  R.drawable.ic_dart_yellow;
            default:
                return 0;
        }
    }


    // 判断是否与已有的飞镖重叠
    public static boolean isCollision(int boardRotateAngle, Map<Integer, DartLog> dartLogs) {
        // Each key of dartLogs is the board angle at which a dart stuck, so comparing keys against
        // the current angle is enough. An empty map never collides.
        Log.d(TAG,"当前飞镖射中的位置： " + boardRotateAngle);
        Iterator<Integer> iterator = dartLogs.keySet().iterator();
        while(iterator.hasNext()){
            int angle = iterator.next();
            // Direct distance check, e.g. a stuck dart at 100 and a hit at 104 differ by 4, which
            // is within OVER_LAP and counts as a collision.
            if (Math.abs(angle - boardRotateAngle) <= OVER_LAP) {
                return true;
            }
            // 跨过0度的情况
            if (360 - angle + boardRotateAngle <= OVER_LAP) {
                // Handles a stuck dart just below 360 and a hit just above 0, e.g. angle 358 and
                // hit 2 give 360 - 358 + 2 = 4, a collision.
                return true;
            }
            // The mirror case, with the hit just below 360 and the stuck dart just above 0.
            if (360 - boardRotateAngle + angle <= OVER_LAP) {
                return true;
            }
        }
        return false;
    }


    /**
     * Splits the circle into four identical 90-degree quadrants. Each quadrant is 10 degrees worth
     * 5, then 30 worth 1, then 20 worth 3, then 30 worth 1. For example 45 gives 3 and 95 gives 5.
     * Angles outside 0 to 359 return 0, which GameView treats as a bounce for other players'
     * throws.
     */
    public static int getScore(int arrowAngle) {
        if (arrowAngle >= 0 && arrowAngle < 10) {
            return 5;
        } else if (arrowAngle >= 10 && arrowAngle < 40) {
            return 1;
        } else if (arrowAngle >= 40 && arrowAngle < 60) {
            return 3;
        } else if (arrowAngle >= 60 && arrowAngle < 90) {
            return 1;
        } else if (arrowAngle >= 90 && arrowAngle < 100) {
            return 5;
        } else if (arrowAngle >= 100 && arrowAngle < 130) {
            return 1;
        } else if (arrowAngle >= 130 && arrowAngle < 150) {
            return 3;
        } else if (arrowAngle >= 150 && arrowAngle < 180) {
            return 1;
        } else if (arrowAngle >= 180 && arrowAngle < 190) {
            return 5;
        } else if (arrowAngle >= 190 && arrowAngle < 220) {
            return 1;
        } else if (arrowAngle >= 220 && arrowAngle < 240) {
            return 3;
        } else if (arrowAngle >= 240 && arrowAngle < 270) {
            return 1;
        } else if (arrowAngle >= 270 && arrowAngle < 280) {
            return 5;
        } else if (arrowAngle >= 280 && arrowAngle < 310) {
            return 1;
        } else if (arrowAngle >= 310 && arrowAngle < 330) {
            return 3;
        } else if (arrowAngle >= 330 && arrowAngle < 360) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Boundaries differ on each side: 61 to 90 gives 3, and -90 to -31 gives 2. For example 75
     * gives 3, -45 gives 2, and exactly 60 or -30 give 1.
     */
    public static int getTimes(int pointerRotateAngle) {
        if (pointerRotateAngle > 60 && pointerRotateAngle <= 90) {
            return 3;
        } else if (pointerRotateAngle >= -90 && pointerRotateAngle < -30) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * Only the top score of 5 triggers the center star animation in GameView.
     */
    public static boolean isShowScoreAnim(int score) {
        if (score == 5) {
            return true;
        }
        return false;
    }
}
