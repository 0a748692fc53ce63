/*
 * Static helpers for a grid-based grabbing game. It sizes a drawing canvas from the screen and
 * splits it into a 12 by 16 grid of cells, and turns grid sizes and positions into pixels for item
 * bitmaps and corner points. It also tests whether a point lies in a four-corner shape, maps item
 * type ids and player colors to drawables, adds image views to a ConstraintLayout and runs move
 * and scale animations. The canvas and cell sizes are cached in static fields on first use and
 * never reset, so later calls reuse the values from the first Context. The class also holds
 * constants for sound files, status codes and message ids.
 */
package com.solvora.pkclipdoll.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvora.libcommongameui.interfaces.IAnimationEnd;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.beans.Doll;
import com.solvora.pkclipdoll.beans.DollConfig;

public final class Utils {

    public static final String TAG = "PKCDLog";

    /**
     * Reads the display metrics on every call into a new array: index 0 is width and index 1 is
     * height, both in pixels.
     */
    public static int[] getScreenSize(Context context) {
        int[] rect = new int[2];
        rect[0] = context.getResources().getDisplayMetrics().widthPixels;
        rect[1] = context.getResources().getDisplayMetrics().heightPixels;
        return rect;
    }

    /**
     * Filled on the first getCanvasSize call and returned as the same array afterwards, so a
     * caller that writes into it changes the size for every later caller.
     */
    private static double[] canvasSize;

    //画布的大小
    public static double[] getCanvasSize(Context context) {
        if (canvasSize == null) {
            canvasSize = new double[2];
            // Canvas width is the screen width minus 80dp, and its height keeps the grid's 16:12
            // ratio. If dipToPx yields 240 on a 1080 px screen, the canvas is 840 by 840*16/12 =
            // 1120 px.
            canvasSize[0] = context.getResources().getDisplayMetrics().widthPixels - GameUtils.dipToPx(context, 80);
            canvasSize[1] = canvasSize[0] * PLAID_VERTICAL_NUM / PLAID_HORIZON_NUM;
        }
        return canvasSize;
    }

    /**
     * These two counts set both the canvas aspect ratio in getCanvasSize and the cell size in
     * getPlaidSize.
     */
    public final static double PLAID_VERTICAL_NUM = 16;//纵向细分为16份
    public final static double PLAID_HORIZON_NUM = 12;//横向细分为12份

    private static double[] plaidSize;

    /**
     * Divides the cached canvas into 12 columns and 16 rows. Canvas height is width*16/12, so
     * height/16 equals width/12 and cells come out square. An 840x1120 canvas gives 70x70 px
     * cells.
     */
    public static double[] getPlaidSize(Context context) {
        if (plaidSize == null) {
            plaidSize = new double[2];
            double[] canvasSize = Utils.getCanvasSize(context);
            plaidSize[0] = canvasSize[0] / PLAID_HORIZON_NUM;
            plaidSize[1] = canvasSize[1] / PLAID_VERTICAL_NUM;
        }
        return plaidSize;
    }

    //计算面积
    private static double triangleArea(PointF p1, PointF p2, PointF p3) {
        double a = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
        double b = Math.sqrt((p2.x - p3.x) * (p2.x - p3.x) + (p2.y - p3.y) * (p2.y - p3.y));
        double c = Math.sqrt((p3.x - p1.x) * (p3.x - p1.x) + (p3.y - p1.y) * (p3.y - p1.y));
        double s = (a + b + c) / 2;
        return Math.sqrt(s * (s - a) * (s - b) * (s - c));
    }

    /*判断点p是否在矩形p1p2p3p4内,传入targetArea用作计算避免重复计算*/
    public static boolean pInRect(PointF p1, PointF p2, PointF p3, PointF p4, PointF p, double targetArea) {
        double areaSum = triangleArea(p1, p2, p) + triangleArea(p2, p3, p) + triangleArea(p3, p4, p) + triangleArea(p4, p1, p);
        //考虑误差
        return (Math.abs(areaSum - targetArea) < 1);
    }

    /**
     * Accepts only type ids 1 to 10. Any other id returns 0, which setDollBitmap treats as "not
     * found". Ids 9 and 10 are the ones isProp reports as props.
     */
    public static int getDollRes(int t) {
        int res = 0;
        switch (t) {
            case 1:
                res = R.drawable.pkclipdoll_ic_cash;
                break;
            case 2:
                res = R.drawable.pkclipdoll_ic_ore_small;
                break;
            case 3:
                res = R.drawable.pkclipdoll_ic_ore_medium;
                break;
            case 4:
                res = R.drawable.pkclipdoll_ic_ore_large;
                break;
            case 5:
                res = R.drawable.pkclipdoll_ic_ore_diamond;
                break;
            case 6:
                res = R.drawable.pkclipdoll_ic_obstacle_bone;
                break;
            case 7:
                res = R.drawable.pkclipdoll_ic_obstacle_cactus;
                break;
            case 8:
                res = R.drawable.pkclipdoll_ic_box;
                break;
            case 9:
                res = R.drawable.pkclipdoll_ic_bomb;
                break;
            case 10:
                res = R.drawable.pkclipdoll_ic_catalyst;
                break;
        }
        return res;
    }

    /**
     * On an unknown id it logs a warning and returns, leaving the config without a resId or
     * bitmap. Otherwise the width and height in grid units are scaled by the cell size: a width of
     * 2 with 70 px cells asks GameUtils.getBitmap for 140 px.
     */
    public static void setDollBitmap(Context context, DollConfig doll) {
        int res = Utils.getDollRes(doll.getId());
        if (res == 0) {
            Log.w(TAG, "没找到对应娃娃的资源");
            return;
        }
        doll.setResId(res);

        double[] plaidSize = Utils.getPlaidSize(context);
        double w = doll.getWidth() * plaidSize[0];
        double h = doll.getHeight() * plaidSize[1];

        Bitmap bitmap = GameUtils.getBitmap(context, res, w, h);
        doll.setBitmap(bitmap);
    }

    public static final int MAX_SIZE = 4;

    /**
     * Status codes for the three stages: waiting for confirmation (0), in progress (1) and
     * finished (2).
     */
    public static final int PK_STATUS_WAIT_CONFIRM = 0;
    public static final int PK_STATUS_IN_PK = 1;
    public static final int PK_STATUS_FINISH_PK = 2;

    /**
     * The four enum values each have a case; the default falls back to the green button. A null
     * color throws NullPointerException from the switch.
     */
    public static int getPkClickButtonResId(GAME_COLOR color) {
        int res = 0;
        switch (color) {
            case RED:
                res = R.drawable.pkclipdoll_red_pk_button_bg;
                break;
            case BLUE:
                res = R.drawable.pkclipdoll_blue_pk_button_bg;
                break;
            case GREEN:
                res = R.drawable.pkclipdoll_green_pk_button_bg;
                break;
            case YELLOW:
                res = R.drawable.pkclipdoll_yellow_pk_button_bg;
                break;
            default:
                res = R.drawable.pkclipdoll_green_pk_button_bg;
        }
        return res;
    }

    /**
     * Unlike getPkClickButtonResId, the default here returns 0 rather than a fallback drawable.
     */
    public static int getAvatarBgResId(GAME_COLOR color) {
        switch (color) {
            case RED:
                return R.drawable.red_circle;
            case BLUE:
                return R.drawable.blue_circle;
            case GREEN:
                return R.drawable.green_circle;
            case YELLOW:
                return R.drawable.yellow_circle;
            default:
                return 0;
        }
    }

    /**
     * Decodes a new Bitmap from resources on every call and picks the "on" image when isOpen is
     * true and the "off" image otherwise. It returns null only when no case matches.
     */
    public static Bitmap getClipBitmap(Context context, GAME_COLOR color, boolean isOpen) {
        Bitmap bitmap = null;
        switch (color) {
            case RED:
                if (isOpen) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_red_on);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_red_off);
                }
                break;
            case BLUE:
                if (isOpen) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_blue_on);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_blue_off);
                }
                break;
            case GREEN:
                if (isOpen) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_green_on);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_green_off);
                }
                break;
            case YELLOW:
                if (isOpen) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_yellow_on);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pkclipdoll_grab_yellow_off);
                }
                break;
            default:
                break;
        }
        return bitmap;
    }

    public static ImageView addImageViewToConstraintLayout(Context context, ConstraintLayout layout, int startToStart, int topToTop, Bitmap bitmap, int w, int h) {
        ImageView iv = new ImageView(context);
        // A generated id gives the new view an identity that ConstraintLayout constraints can
        // refer to. The view is then handed, with the anchor ids and size, to
        // GameUtils.addViewToConstraintLayout.
        iv.setId(View.generateViewId());
        iv.setImageBitmap(bitmap);
        GameUtils.addViewToConstraintLayout(layout, iv, startToStart, topToTop, w, h);
        return iv;
    }

    //执行移动，缩放等动画
    public static void playAnimation(View view, PointF curPos, PointF desPos, long duration, float curScale, IAnimationEnd animationEnd) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0f, (desPos.x - curPos.x));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, (desPos.y - curPos.y));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, curScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, curScale);
        // With the pivot at the top-left corner, scaling keeps that corner fixed, so the corner
        // still lands on desPos after the translation.
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        //curScale大于等于0，表示按照大小和位移进行动画。curScale小于0，只是位移动画
        if (curScale >= 0.0f) {
            animatorSet.playTogether(translationX, translationY, scaleX, scaleY);
        } else {
            animatorSet.playTogether(translationX, translationY);
        }
        // The set starts slowly and speeds up toward its end, over the given duration in
        // milliseconds.
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(duration);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnd.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The doll's x and y are grid units scaled by the cell size, but getW and getH are added as
     * they are, so they must already be in pixels. With 70 px cells, x=3 and y=2 give leftTop
     * (210,140); W=140 and H=70 then give rightBottom (350,210). setPoints receives the corners in
     * the order leftTop, leftBottom, rightTop, rightBottom.
     */
    public static void initDollFourCorner(Context context, Doll doll) {
        double[] plaidSize = Utils.getPlaidSize(context);

        PointF leftTop = new PointF((float) (doll.getX() * plaidSize[0]), (float) (doll.getY() * plaidSize[1]));
        PointF leftBottom = new PointF(leftTop.x, (float) (leftTop.y + doll.getH()));
        PointF rightTop = new PointF((float) (leftTop.x + doll.getW()), leftTop.y);
        PointF rightBottom = new PointF((float) (leftTop.x + doll.getW()), (float) (leftTop.y + doll.getH()));

        doll.setPoints(leftTop, leftBottom, rightTop, rightBottom);
    }

    public static final int MAX_CLICK_COUNT_IN_SECOND = 10;
    /**
     * Seat index to color: seat 0 is green, 1 red, 2 blue, 3 yellow.
     */
    public static final GAME_COLOR[] SEAT_COLORS = {GAME_COLOR.GREEN, GAME_COLOR.RED, GAME_COLOR.BLUE, GAME_COLOR.YELLOW};
    public static final double CROSS_CANVAS_WIDTH_COST_TIME = 2000;

    /**
     * Orders two seat indices into [left, right] no matter which is passed first. (3,0) gives
     * [0,3], (2,3) gives [2,3], (1,2) gives [2,1] and (3,1) gives [1,3]. Any pair whose smaller
     * value is not 0, 1 or 2 falls to the last branch and yields [0,0], as do (1,1) and values
     * outside 0 to 3. (0,0) also returns [0,0], through the first branch.
     */
    public static int[] getLeftAndRightId(int p1, int p2) {
        int[] res = new int[2];
        int min = p1 < p2 ? p1 : p2;
        int max = p1 > p2 ? p1 : p2;
        if (min == 0 || min == 2) {//较小一方为0或者2
            res[0] = min;
            res[1] = max;
        } else if (min == 1 && max == 2) {//1 2
            res[0] = 2;
            res[1] = 1;
        } else if (min == 1 && max == 3) {//1 3
            res[0] = 1;
            res[1] = 3;
        } else {
            //其他组合非法
            res[0] = 0;
            res[1] = 0;
        }
        return res;
    }

    /**
     * Asset names of the sound effects. The comments name the grab arm extending, retracting and
     * the crystal-dropping outcomes.
     */
    public static final String MUSIC_FILE_SCRETCH = "pkclipdoll_scretch.ogg";//抓杆伸
    public static final String MUSIC_FILE_SCRETCH_BACK = "pkclipdoll_scretch_back.ogg"; //抓杆缩
    public static final String MUSIC_FILE_SCRETCH_BACK_FINISH = "pkclipdoll_scretch_back_finish.ogg"; //丢失抓杆缩回
    public static final String MUSIC_FILE_CLIP_BAD = "pkclipdoll_clip_bad.ogg"; //抓取用力猛烈 水晶掉落
    public static final String MUSIC_FILE_CLIP_COOL = "pkclipdoll_clip_cool.ogg"; //抓取爆彩XXXX 水晶掉落
    public static final String MUSIC_FILE_CLIP_GOOD = "pkclipdoll_clip_good.ogg"; //抓取完美XXXX 水晶掉落
    public static final String MUSIC_FILE_ADD_SCORE = "pkclipdoll_add_score.ogg"; //加分
    public static final String MUSIC_FILE_WIN = "pkclipdoll_win.ogg"; //胜利
    public static final String MUSIC_FILE_BOMB = "pkclipdoll_bomb.ogg"; //爆炸
    public static final String MUSIC_FILE_PK_BEGIN = "pkclipdoll_pk_begin.mp3"; //比赛开始
    public static final String MUSIC_FILE_SPEED_UP = "pkclipdoll_speed_up.mp3"; //加速
    public static final String MUSIC_FILE_PK_SUCCESS = "pkclipdoll_pk_success.mp3"; //对决成功


    public enum GAME_COLOR {
        GREEN, RED, BLUE, YELLOW
    }

    //自己推送的消息
    public static final String MSG_PK_CLIP_DOLL_CREATE = "10460001";
    /**
     * These ids all begin with "1046", the MSG_PK_CLIP_DOLL_REMOTE_PRE value, so a prefix check on
     * that value also matches them.
     */
    public static final String MSG_PK_CLIP_DOLL_START = "10460002";
    public static final String MSG_PK_CLIP_DOLL_END = "10460003";
    public static final String MSG_PK_CLIP_DOLL_ABANDON = "10460004";
    public static final String MSG_PK_CLIP_DOLL_CANCLE = "10460005";
    public static final String MSG_PK_CLIP_DOLL_EXIT = "10460007";
    public static final String MSG_PK_CLIP_DOLL_JOIN = "10460008";
    public static final String MSG_PK_CLIP_DOLL_WIN = "10460009";

    //后台推送的消息
    public static final String MSG_PK_CLIP_DOLL_REMOTE_PRE = "1046";

    //本地消息分发
    public static final String MSG_PK_CLIP_DOLL_LOCAL_PRE = "pk_clip_doll";

    /**
     * These keys all begin with the MSG_PK_CLIP_DOLL_LOCAL_PRE value, so local dispatch can route
     * them by that prefix.
     */
    public static final String MSG_PK_CLIP_DOLL_REFRESH = "pk_clip_doll_refresh";
    public static final String MSG_PK_CLIP_DOLL_SCRETCH = "pk_clip_doll_scretch";
    public static final String MSG_PK_CLIP_DOLL_CLIPPING_BEGIN = "pk_clip_doll_cliping_begin";
    public static final String MSG_PK_CLIP_DOLL_CLIPPING_END = "pk_clip_doll_cliping_end";
    public static final String MSG_PK_CLIP_DOLL_CLIPPED = "pk_clip_doll_cliped";
    public static final String MSG_PK_CLIP_DOLL_SCORE = "pk_clip_doll_score";
    public static final String MSG_PK_CLIP_DOLL_PROP = "pk_clip_doll_prop";
    public static final String MSG_PK_CLIP_DOLL_OFFLINE = "pk_clip_doll_offline";
    public static final String MSG_PK_CLIP_DOLL_CONFIRM_PK = "pk_clip_doll_confirm_pk";
    public static final String MSG_PK_CLIP_DOLL_FINISH_PK = "pk_clip_doll_finish_pk";
    public static final String MSG_PK_CLIP_DOLL_PROGRESS_PK = "pk_clip_doll_progress_pk";
    public static final String MSG_PK_CLIP_DOLL_BEGIN_PK = "pk_clip_doll_begin_pk";

    /**
     * True only for types 9 and 10, which getDollRes maps to the bomb and catalyst drawables.
     */
    public static boolean isProp(int type) {
        return type == 9 || type == 10;
    }
}
