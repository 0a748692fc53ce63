/*
 * Plays pet skill animations one at a time, in priority order. Each incoming custom IM message is
 * parsed into a giver id and an animation address. That pair is wrapped in a task with a priority
 * and queued on a one-thread executor backed by a PriorityBlockingQueue, so waiting tasks are
 * taken by priority rather than arrival order. Each task posts playback to the UI thread, then
 * blocks its worker on a private lock until the view's end or error listener notifies it or 15
 * seconds pass, so the next animation cannot start early.
 */
package com.solvora.audio.ui.pet;

import bean.imbasebean.IMMessageDataCustom;

import com.solvora.audio.ui.room.model.RoomModel;
import com.cynefen.utils.ObjUtils;
import com.cynefen.utils.StringUtils;
import com.pet.bean.PetApplySkillBean;

import gift.ResourceFileManager;
import gift.animgift.BigGiftManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.SvgaUtil;
import util.UIThreadUtils;
import util.executor.FinalizableDelegatedExecutorService;
import util.executor.PriorityRunnable;

public class PetSkillHelper {
    private PetSkillView skillView;
    private ExecutorService singleThreadExecutor;

    public PetSkillHelper(PetSkillView skillView) {
        this.skillView = skillView;
        // One core and one max thread with an unbounded priority queue: execute does not reject
        // while the pool runs, and queued tasks wait while the single worker is blocked inside a
        // SkillRunnable.
        singleThreadExecutor = new FinalizableDelegatedExecutorService(
                new ThreadPoolExecutor(1, 1,
                        0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>()));
    }

    public void onPetSkill(IMMessageDataCustom messageDataCustom) {
        // When big SVGA playback is off, the message is dropped before its data is parsed.
        if (!SvgaUtil.isEnableBigSvga()) {
            return;
        }
        PetApplySkillBean bean = ObjUtils.json2Obj(messageDataCustom.getData(), PetApplySkillBean.class);
        showPetSkill(bean.getGiverId(), bean.getAnimationUrl());
    }

    public void onDestroy() {
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            // shutdownNow interrupts the worker, so a task blocked in lock.wait ends through the
            // InterruptedException branch, and still-queued tasks are discarded.
            singleThreadExecutor.shutdownNow();
            singleThreadExecutor = null;
        }
    }

    /**
     * 显示宠物技能动画
     *
     * @param giverId:礼物赠送者
     * @param skillSvga:动画文件地址
     */
    private void showPetSkill(String giverId, String skillSvga) {
        SkillRunnable skillRunnable = new SkillRunnable(skillSvga);
        // Gifts from other users keep priority 0.
        int priority = 0;
        //自己赠送的优先级更高
        if (RoomModel.getInstance().isSelf(Integer.parseInt(giverId)))
            priority = 1;
        singleThreadExecutor.execute(new PriorityRunnable<>(skillRunnable, priority));
    }

    /**
     * 显示引导奖励动画
     *
     * @param skillSvga
     */
    public void showPetSkillGuide(String skillSvga) {
        SkillRunnable skillRunnable = new SkillRunnable(skillSvga);
        // Guide animations use the same fixed priority 1 as the user's own gifts.
        singleThreadExecutor.execute(new PriorityRunnable<>(skillRunnable, 1));
    }

    public class SkillRunnable implements Runnable {
        private String skillSvga;
        /**
         * Per-task monitor shared by the waiting worker thread and the UI-thread callbacks that
         * release it.
         */
        private final Object lock;

        public SkillRunnable(String skillSvga) {
            this.skillSvga = skillSvga;
            lock = new Object();
        }

        @Override
        public void run() {
            // The lock is held while posting, and the posted code must take the same lock to
            // notify. It can only get the lock once the worker enters wait(), so a quick end or
            // error callback cannot notify before the wait starts.
            synchronized (lock) {
                UIThreadUtils.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no view, the worker is released at once instead of waiting the full
                        // 15 seconds.
                        if (skillView == null) {
                            synchronized (lock) {
                                lock.notify();
                            }
                            return;
                        }
                        String svgaPath = ResourceFileManager.findResourceFile(skillSvga);
                        // No local resource file was found for the address, so the view plays it
                        // from the address itself; otherwise the local path is used.
                        if (StringUtils.isEmpty(svgaPath)) {
                            skillView.showSkillUrl(skillSvga, new BigGiftManager.BigGiftAnimListener() {
                                @Override
                                public void onBigGiftAnimEnd() {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }

                                @Override
                                public void onBigGiftAnimError(boolean b) {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                        } else {
                            skillView.showSkillPath(svgaPath, new BigGiftManager.BigGiftAnimListener() {
                                @Override
                                public void onBigGiftAnimEnd() {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }

                                @Override
                                public void onBigGiftAnimError(boolean b) {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                        }
                    }
                });
                // wait releases the lock so the UI callbacks can enter it. On timeout the run
                // simply returns, and the next queued animation may start while this one is still
                // playing.
                try {
                    //等待动画结束或出错的回调，最多等待15秒
                    lock.wait(15000);
                } catch (InterruptedException e) {
                    // Reached when the worker is interrupted, for example by onDestroy's
                    // shutdownNow; the task then ends.
                    e.printStackTrace();
                }
            }
        }
    }
}
