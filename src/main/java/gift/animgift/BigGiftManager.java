/*
 * Keeps one shared big-gift player: a process-wide instance forwards play requests to a single
 * BigGiftView and records whether it is busy in isFree. startBigAnim claims the manager by
 * clearing isFree before handing the gift to the view. Only setFree, setBigGiftView (when a
 * listener is already set) and release set the flag back, so the listener must call setFree(true)
 * when an animation ends or fails. A static switch turns playback off; while it is off, a free
 * manager reports completion at once instead of playing.
 */
package gift.animgift;

import android.view.View;

import manage.RoomLimitManager;

import model.LiveGiftBean;

public class BigGiftManager {
    private static BigGiftManager instance;

    //降级开关，关闭时不播放大礼物，空闲状态下直接回调onBigGiftAnimEnd
    private static boolean enable = true;

    public static void enable() {
        enable = true;
    }

    public static void disable() {
        enable = false;
    }

    //大礼物播放接口，当大礼物完成的时候，可实现该接口的部分功能
    public interface BigGiftAnimListener {

        //当前礼物动画播放完毕
        void onBigGiftAnimEnd();

        //当前礼物动画播放异常
        void onBigGiftAnimError(boolean is360);
    }

    //礼物对象(组件)
    private BigGiftView bigGiftView;

    //动画播放完毕后，回调方法
    private BigGiftAnimListener bigGiftAnimListener;

    //manager的管理者是否闲置
    private boolean isFree = true;

    /**
     * The listener is stored and pushed to the view if one exists; otherwise setBigGiftView pushes
     * it later, so either call order binds the view.
     */
    public void setBigGiftAnimListener(BigGiftAnimListener bigGiftAnimListener) {
        this.bigGiftAnimListener = bigGiftAnimListener;
        if (bigGiftView != null) {
            bigGiftView.setGiftAnimListener(bigGiftAnimListener);
        }
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    //外部获取该管理者唯一的方法，保证本类对象的唯一性
    public static BigGiftManager getInstance() {
        if (instance == null) {
            synchronized (BigGiftManager.class) {
                if (instance == null) {
                    instance = new BigGiftManager();
                }
            }
        }
        return instance;
    }

    //设置礼物组件，已有监听时同时绑定监听并重置为空闲
    public void setBigGiftView(BigGiftView bigGiftView) {
        this.bigGiftView = bigGiftView;
        if (bigGiftAnimListener != null) {
            bigGiftView.setGiftAnimListener(bigGiftAnimListener);
            isFree = true;
        }
    }

    /**
     * 开始播放大礼物动画
     */
    public void startBigAnim(LiveGiftBean giftInfo, String uid, String toUid,
                             int loopCount, boolean is360) {
        // A busy manager drops the request without any callback, so callers must retry later, for
        // example from onBigGiftAnimEnd. The disabled path leaves isFree true.
        if (isFree && enable) {
            // The flag is cleared even when no view is set, so the manager then stays busy until
            // setFree, setBigGiftView or release.
            isFree = false;
            if (bigGiftView != null) {
                // 记录SVGA播放数量
                RoomLimitManager.getInstance().addSvgaLimitCount(1);
                bigGiftView.setBigGift(giftInfo, uid, toUid, loopCount, is360);
            }
        } else if(isFree && !enable){
            //如果禁用的异常降级，则做回调即可
            if (bigGiftAnimListener != null) {
                bigGiftAnimListener.onBigGiftAnimEnd();
            }
        }
    }

    /**
     * 对已加入队列中的礼物进行combo增加
     */
    public void addLoopCount(int loopCount) {
        if (bigGiftView != null) {
            bigGiftView.addLoopCount(loopCount);
        }
    }

    /**
     * 强制对已加入队列中的礼物进行combo增加
     */
    public void addLoopCountForce(int loopCount) {
        if (bigGiftView != null) {
            bigGiftView.addLoopCountForce(loopCount);
        }
    }

    /**
     * 销毁以及释放通用礼物管理者的一系列资源
     */
    public void release() {
        // The listener is dropped and the view is detached, so setBigGiftView and
        // setBigGiftAnimListener are needed again before anything can play.
        isFree = true;
        bigGiftAnimListener = null;
        if (bigGiftView != null) {
            bigGiftView.setVisibility(View.GONE);
            bigGiftView.stopAnimation(true);
            bigGiftView.closeGiftFileStream();
            bigGiftView = null;
        }
    }

    /**
     * 判断当前播放礼物动画是否相同
     */
    public boolean isSame(int giftId, String uid, String toUid) {
        if (bigGiftView != null) {
            return bigGiftView.isSameGift(giftId, uid, toUid);
        }
        // With no view bound, no gift counts as the one playing.
        return false;
    }


}
