/*
 * Queues gift animation messages and shows them on three surfaces: a vertical container of combo
 * views capped at GIFT_MAX_NUMBER, a full-screen container fed with lists of messages, and the
 * shared BigGiftManager player. Messages enter mGiftList through addAnimalMessage and showGift, or
 * enter mFullScreenGiftList through showAnimalMessageList. Each pass walks the queue, drops gifts
 * with no local LiveGiftBean, starts or merges views through startGiftAnim, and folds leftover
 * messages that share sender, receiver and gift. Both queues are walked again when a combo view
 * ends (RemoveRunnable) or the big animation ends, so pending messages advance only on these
 * callbacks or on new arrivals. Messages leaving the screen, or passed over because the queue is
 * full, go to SendGiftListener.
 */
package gift.animgift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import gift.GiftNewManager;
import gift.bean.AnimMessage;
import gift.bean.AnimUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import manage.RoomConfigManager;
import manage.RoomLimitManager;

import model.LiveGiftBean;
import model.RoomConfigInfo;

import util.Logs;
import util.NumberUtils;

public class LPAnimationManager implements LPGiftView.GiftAnimationListener, BigGiftManager.BigGiftAnimListener {
    private Context mContext;
    private LinearLayout mAnimViewContainer, mFullScreenAnimViewContainer;
    private ArrayList<AnimMessage> mGiftList = new ArrayList<>();
    private ArrayList<List<AnimMessage>> mFullScreenGiftList = new ArrayList<>();
    /**
     * Cap on combo views in the normal container. startGiftAnim refuses a new view at this count,
     * and hasEmptyGiftView compares against it.
     */
    private static final int GIFT_MAX_NUMBER = 2;
    private BigGiftManager bigGiftManager;
    private Runnable removeRunnable;
    private SendGiftListener sendGiftListener;
    private OnShowComboListener onShowComboListener;
    /**
     * Queue-length thresholds used by showGift; the room config replaces them in the constructor
     * when it provides a GiftShowLimit. With 800 and 2500, a queue of 1000 still accepts an
     * animation-type-2 gift but passes an ordinary gift straight to the listener.
     */
    private int smallGiftLimit = 800;    //小礼物
    private int bigGiftLimit = 2500;     //大礼物
    private RoomConfigInfo.GiftShowLimit giftShowLimit;

    public LPAnimationManager(Context context) {
        mContext = context;
        RoomConfigInfo roomConfig = RoomConfigManager.getInstance().getRoomConfig();
        if (roomConfig != null) {
            giftShowLimit = roomConfig.getGiftShowLimit();
            if (giftShowLimit != null) {
                smallGiftLimit = giftShowLimit.getSmallGiftLimit();
                bigGiftLimit = giftShowLimit.getBigGiftLimit();
            }
        }
    }

    public void setSendGiftListener(SendGiftListener l) {
        this.sendGiftListener = l;
    }

    public void setOnShowComboListener(OnShowComboListener l) {
        this.onShowComboListener = l;
    }

    /**
     * The return value tells whether the layout became the normal container; a rejected layout
     * leaves any earlier container in place.
     */
    public boolean addGiftContainer(LinearLayout container) {
        if (container == null) {
            //参数错误
            return false;
        }
        if (container.getOrientation() == LinearLayout.HORIZONTAL) {
            // 不能设置礼物层水平显示
            return false;
        }
        mAnimViewContainer = container;
        return true;
    }

    public void setFullScreenGiftContainer(LinearLayout container) {
        mFullScreenAnimViewContainer = container;
    }

    /**
     * bigGiftManager stays null until this runs and the queue walks dereference it, so this must
     * run before messages arrive. Registering this object as the listener is what lets
     * onBigGiftAnimEnd and onBigGiftAnimError drive the queues.
     */
    public void addBigGiftContainer(BigGiftView bigGiftContainer) {
        bigGiftManager = BigGiftManager.getInstance();
        bigGiftManager.setBigGiftView(bigGiftContainer);
        bigGiftManager.setBigGiftAnimListener(this);
    }

    /**
     * 添加富媒体消息
     */
    public void addAnimalMessage(final AnimMessage message) {
        if (message != null) {
            showGift(message);
        }
    }

    private View addAnimalView(AnimMessage message) {
        return new LPGiftView(mContext, message, this);
    }


    /**
     * 显示礼物
     */
    private synchronized void showGift(AnimMessage message) {
        // After release has cleared mContext, queued messages are thrown away instead of shown.
        if (mContext == null) {
            mGiftList.clear();
            mFullScreenGiftList.clear();
            return;
        }
        // A null message adds nothing and only re-walks the existing queue, which is how the end
        // callbacks advance it.
        if (message != null) {
            if (message.isSelf()) {
                // 如果添加的是自己的消息，就优先处理该消息（即在未播放的消息中添加到队头）
                mGiftList.add(0, message);
            } else {
                // The own-message branch above bypasses both limits, so only messages from others
                // are passed over.
                if (mGiftList.size() < smallGiftLimit || (mGiftList.size() < bigGiftLimit && isBigAnimMessage(message))) {
                    mGiftList.add(message);
                } else {
                    showGiftPopupMsgDirect(message);
                    Logs.i("gift_boom", "Pass的showGift:" + mGiftList.size());
                    return;
                }
            }
            Logs.i("gift_boom", "新加的showGift:" + mGiftList.size());
        } else {
            Logs.i("gift_boom", "旧的showGift:" + mGiftList.size());
        }
        // An exception thrown during the walk is printed and swallowed, leaving the queue as it
        // stood at that point.
        try {
            handleGiftShow(mAnimViewContainer, mGiftList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //移除容器中所有的礼物，并把它们交给发送监听
    private void removeAllGiftChild(LinearLayout container) {
        // Every child's tag is cast to AnimMessage. Blind messages are handed over here too,
        // unlike the RemoveRunnable path, which filters them out.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != null) {
                AnimMessage animMessage = (AnimMessage) child.getTag();
                if (sendGiftListener != null) {
                    sendGiftListener.sendGift(animMessage);
                }
            }
        }
        container.removeAllViews();

    }

    //显示全屏礼物的富媒体消息列表
    public synchronized void showAnimalMessageList(List<AnimMessage> animMessages) {
        if (mContext == null) {
            //清除所有消息
            mGiftList.clear();
            mFullScreenGiftList.clear();
            return;
        }
        if (mFullScreenAnimViewContainer == null) {
            mFullScreenGiftList.clear();
            return;
        }
        // A null or empty list adds nothing and only re-walks the queued lists.
        if (animMessages != null && !animMessages.isEmpty()) {
            if (animMessages.get(0).isSelf()) {
                // 自己的消息直接添加到队头（优先处理）
                mFullScreenGiftList.add(0, animMessages);
            } else {
                mFullScreenGiftList.add(animMessages);
            }
        }
        try {
            // Only the first message of the head list decides this flag, and the flag is reused
            // for every list in the walk below.
            boolean isBigGiftAnim = false;
            //判断队头是否为大礼物消息
            if (mFullScreenGiftList.size() > 0 && mFullScreenGiftList.get(0).size() > 0) {
                AnimMessage animMessage = mFullScreenGiftList.get(0).get(0);
                isBigGiftAnim = animMessage.isBig();
            }
            // With a big head message, a busy player and two full-screen children, the whole walk
            // is skipped and nothing is merged or removed.
            if (isBigGiftAnim && !bigGiftManager.isFree() && mFullScreenAnimViewContainer.getChildCount() == 2) {
                //大礼物正在播放且全屏容器已满时不做处理
                return;
            }
            Iterator<List<AnimMessage>> fullGiftIterator = mFullScreenGiftList.iterator();
            while (fullGiftIterator.hasNext()) {
                List<AnimMessage> normalAnimMsgList = fullGiftIterator.next();
                if (normalAnimMsgList.size() > 0) {
                    AnimMessage animMessage = normalAnimMsgList.get(0);
                    // A message that does not continue an existing full-screen view while that
                    // container is occupied either clears both containers (own, non-blind) or
                    // stops the walk, so later lists wait for the next pass.
                    if (findViewByMessage(mFullScreenAnimViewContainer, animMessage) == null && mFullScreenAnimViewContainer.getChildCount() != 0) {
                        if (animMessage.isSelf() && !animMessage.isBlind()) {
                            //自己的礼物需要先移除掉正在播放的
                            if (mAnimViewContainer.getChildCount() != 0) {
                                removeAllGiftChild(mAnimViewContainer);
                            }
                            if (mFullScreenAnimViewContainer.getChildCount() != 0) {
                                removeAllGiftChild(mFullScreenAnimViewContainer);
                            }
                        } else {
                            //不是自己的礼物，全屏容器被占用时直接结束处理
                            break;
                        }
                    }
                    //自己的礼物会挤掉正在播放的普通礼物
                    if (mAnimViewContainer.getChildCount() != 0 && animMessage.isSelf() && !animMessage.isBlind()) {
                        //移除之前所有的礼物
                        if (mAnimViewContainer.getChildCount() != 0) {
                            removeAllGiftChild(mAnimViewContainer);
                        }
                        if (mFullScreenAnimViewContainer.getChildCount() != 0) {
                            removeAllGiftChild(mFullScreenAnimViewContainer);
                        }
                    }
                }
                // Merging is scoped to one list, so equal gifts in different lists are never
                // folded together.
                ConcurrentHashMap<String, AnimMessage> sameMsgMap = new ConcurrentHashMap<>(); // 相同礼物用来累加数量的map
                Iterator<AnimMessage> normalGiftIterator = normalAnimMsgList.iterator(); // 礼物消息列表过滤器。
                while (normalGiftIterator.hasNext()) {
                    AnimMessage message = normalGiftIterator.next();
                    LiveGiftBean giftInfo = GiftNewManager.getInstance().findPathById(String.valueOf(message.getGiftId())); // 查询本地是否存在该礼物
                    if (giftInfo == null) {
                        // 如果不存在对应的礼物
                        normalGiftIterator.remove();    // 则从列表中移除
                        continue;
                    }
                    // The full-screen path passes is360 true, and onBigGiftAnimError then frees
                    // the player without re-walking the queues.
                    if (giftInfo.getAnimation() > 0 && bigGiftManager.isFree()) {
                        // 如果当前空闲则直接播放大礼物动画
                        message.setPlayedBig(true);
                        bigGiftManager.startBigAnim(giftInfo, message.getSender().getUserId(),
                                message.getReceiver().getUserId(), message.getGiftNum(), true);
                    }
                    // For the full-screen container, startGiftAnim adds a view without any cap, so
                    // it fails mainly when the message was already shown.
                    if (startGiftAnim(mFullScreenAnimViewContainer, message)) {
                        // Operator precedence makes this "played big, or (head not big and already
                        // shown)". A shown message stays queued while the head message is a big
                        // gift and this one has not played.
                        if (message.isPlayedBig() || !isBigGiftAnim && message.isShowedNotify()) {
                            // 已播放大礼物动画，或已成功展示的非大礼物消息，从播放队列中移除
                            normalGiftIterator.remove();
                        }
                        continue;
                    }
                    if (message.isPlayedBig() || !isBigGiftAnim && message.isShowedNotify()) {
                        // 已播放大礼物动画，或已展示过的非大礼物消息，从播放队列中移除
                        normalGiftIterator.remove();
                        continue;
                    }
                    // 如果是同一个人送的同一种礼物，则加计数
                    String sameMsgKey = message.getSender().getUserId() + message.getReceiver().getUserId() + message.getGiftId();
                    if (sameMsgMap.containsKey(sameMsgKey)) {
                        AnimMessage animMessage = sameMsgMap.get(sameMsgKey);
                        animMessage.setGiftNum(animMessage.getGiftNum() + message.getGiftNum());
                        normalGiftIterator.remove();
                    } else {
                        sameMsgMap.put(sameMsgKey, message);
                    }
                }
                sameMsgMap.clear();
                // A list that still holds messages keeps its place and is retried on the next
                // walk.
                if (normalAnimMsgList.size() == 0) {
                    // 如果当前消息列表里面的消息都展示完了则直接从队列中移除本次列表
                    fullGiftIterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the normal queue once. Each message is either started, merged into an earlier unshown
     * duplicate, or left queued; big gifts (animation > 0) go through the two handler methods, and
     * their return value can end the walk early.
     */
    public synchronized void handleGiftShow(LinearLayout container, List<AnimMessage> giftList) {
        ConcurrentHashMap<String, AnimMessage> sameMsgMap = new ConcurrentHashMap<>();// 相同礼物用来累加数量的map
        Iterator<AnimMessage> giftIterator = giftList.iterator(); // 礼物消息列表过滤器。
        while (giftIterator.hasNext()) {
            AnimMessage message = giftIterator.next();
            LiveGiftBean giftInfo = GiftNewManager.getInstance().findPathById(String.valueOf(message.getGiftId())); // 查询本地是否存在该礼物
            if (giftInfo == null) {
                // 如果不存在对应的礼物
                giftIterator.remove();    // 则从列表中移除
                continue;
            }
            if (giftInfo.getAnimation() > 0) {
                //大礼物动画，如果此时正在播放则需要跳过处理，不能阻塞
                if (bigGiftManager.isFree()) {
                    // handlerDiffBigGiftShow returns false, so this branch never stops the walk.
                    if(handlerDiffBigGiftShow(container,giftIterator,message,giftInfo)){
                        break;
                    }
                } else if (bigGiftManager.isSame(NumberUtils.toInt(giftInfo.getId()), message.getSender().getUserId(), message.getReceiver().getUserId())) {  // 如果已经有动画在播放，并且礼物ID相同则执行combo
                    if(handlerSameBigGiftShow(container,giftIterator,message,giftInfo)){
                        break;
                    }
                } else if (message.isSelf()) {
                    if(handlerDiffBigGiftShow(container,giftIterator,message,giftInfo)){
                        break;
                    }
                }
            } else {
                if (startGiftAnim(container, message)) {
                    // 已成功加入播放，从列表中移除
                    giftIterator.remove();
                } else {
                    // 如果普通礼物连击容器没有空位,并且是自己的
                    if (message.isSelf() && !message.isBlind()) {
                        //需要删除一条旧的礼物动画来显示新的
                        View view = getChildViewBySelf(container);
                        AnimMessage animMessage = (AnimMessage) view.getTag();
                        if (sendGiftListener != null) {
                            sendGiftListener.sendGift(animMessage);
                        }
                        container.removeView(view);
                        giftIterator.remove();
                        startGiftAnim(container, message);
                    } else {
                        // 如果是同一个人送的同一种礼物，则加计数
                        String sameMsgKey = message.getSender().getUserId() + message.getReceiver().getUserId() + message.getGiftId();
                        if (sameMsgMap.containsKey(sameMsgKey)) {
                            AnimMessage animMessage = sameMsgMap.get(sameMsgKey);
                            animMessage.setGiftNum(animMessage.getGiftNum() + message.getGiftNum());
                            giftIterator.remove();
                        } else {
                            sameMsgMap.put(sameMsgKey, message);
                        }
                    }
                }
            }
        }
        sameMsgMap.clear();
    }


    /**
     * 不播放动画，直接把消息交给发送监听
     */
    private void showGiftPopupMsgDirect(AnimMessage message) {
        // Blind messages are dropped without reaching the listener.
        if (sendGiftListener != null && !message.isBlind()) {
            sendGiftListener.sendGift(message);
        }
    }

    /**
     * 判断消息对应的礼物动画类型是否为2
     */
    private boolean isBigAnimMessage(AnimMessage message) {
        // Only animation value 2 counts here, while handleGiftShow treats any positive value as
        // big, so a gift with animation 1 gets only the small-gift limit.
        LiveGiftBean giftInfo = GiftNewManager.getInstance().findPathById(String.valueOf(message.getGiftId()));
        if (giftInfo == null) return false;
        return giftInfo.getAnimation() == 2;
    }

    /**
     * 处理与当前播放不同的大礼物
     * @param container 礼物容器
     * @param giftIterator 礼物遍历器
     * @param message 当前礼物消息
     * @param giftInfo 大礼物信息
     * @return 是否应该跳出遍历
     */
    private boolean handlerDiffBigGiftShow(LinearLayout container, Iterator<AnimMessage> giftIterator,
                                           AnimMessage message, LiveGiftBean giftInfo){
        // Own gifts always get a combo view. When the manager is free, they also start a big
        // animation with loop count 1. When no slot is free, an older view is evicted.
        // The method always returns false, so the walk continues.
        if (message.isSelf()) {
            // When the player is busy, the message keeps its queue slot after getting its combo
            // view. A later walk with the player free comes back here, removes it and starts the
            // big animation, and startGiftAnim then refuses the repeat because isShowedNotify is
            // already set.
            if (bigGiftManager.isFree()) {
                //空闲状态就直接播放自己的礼物
                giftIterator.remove();
                message.setPlayedBig(true);
                bigGiftManager.startBigAnim(giftInfo, message.getSender().getUserId(),
                        message.getReceiver().getUserId(), 1, false);
            }
            if(!hasEmptyGiftView(container,message)){
                //没有空位则移除一条旧的礼物
                View view = getChildViewBySelf(container);
                AnimMessage oldMsg = (AnimMessage) view.getTag();
                if (sendGiftListener != null) {
                    sendGiftListener.sendGift(oldMsg);
                }
                container.removeView(view);
            }
            startGiftAnim(container, message);
        } else {
            // With no free slot the message stays queued and the player stays free, so a later
            // walk can try it again.
            if (hasEmptyGiftView(container,message)) {
                // 有空位时展示消息并播放大礼物动画
                giftIterator.remove();
                startGiftAnim(container, message);
                message.setPlayedBig(true);
                // Others' gifts loop once per gift unit (getGiftNum), whereas own gifts above
                // always pass 1.
                bigGiftManager.startBigAnim(giftInfo, message.getSender().getUserId(),
                        message.getReceiver().getUserId(), message.getGiftNum(), false);
            }
        }
        return false;
    }

    /**
     * 处理与当前播放相同的大礼物（同送礼人、同收礼人、同礼物）
     * @param container 礼物容器
     * @param giftIterator 礼物遍历器
     * @param message 当前礼物消息
     * @param giftInfo 大礼物信息
     * @return 是否应该跳出遍历
     */
    private boolean handlerSameBigGiftShow(LinearLayout container, Iterator<AnimMessage> giftIterator,
                                           AnimMessage message, LiveGiftBean giftInfo){
        // 大礼物正在执行并且礼物相同的情况下直接combo
        if (hasEmptyGiftView(container, message)) {
            // 如果普通礼物连击容器有空位
            giftIterator.remove();
            startGiftAnim(container, message);
            bigGiftManager.addLoopCount(message.getGiftNum());
            return false;
        } else if (message.isSelf()) {
            View view = getChildViewBySelf(container);
            AnimMessage oldMsg = (AnimMessage) view.getTag();
            if (sendGiftListener != null) {
                sendGiftListener.sendGift(oldMsg);
            }
            container.removeView(view);
            giftIterator.remove();
            startGiftAnim(container, message);
            bigGiftManager.addLoopCount(message.getGiftNum());
        }
        return true;
    }

    /**
     * 礼物连击动画开始回调
     */
    @Override
    public void onGiftComboAnimStart(boolean isStart, AnimMessage animMessage) {
        // 记录礼物消息数量
        RoomLimitManager.getInstance().addGiftMeesageLimitCount(1);
        // Every combo start counts toward the room limit, but only own messages reach
        // OnShowComboListener.
        if (animMessage.isSelf() && onShowComboListener != null) {
            boolean isBlind = animMessage.isBlind();
            onShowComboListener.onShowComboStart(isStart, animMessage.getGiftId(),
                    animMessage.getReceiver().getUserId(), isBlind);
        }
    }

    /**
     * 礼物动画全部结束，请求移除对应的容器Item
     */
    @Override
    public synchronized void onGiftAnimEnd(LPGiftView animalView) {
        if (mContext == null) {
            mGiftList.clear();
            return;
        }
        // The removal is posted through the container rather than run inline. removeRunnable
        // remembers only the most recent post, and release cancels that one.
        if (animalView != null) {
            removeRunnable = new RemoveRunnable(animalView);
            mAnimViewContainer.post(removeRunnable);
        }
    }

    //礼物删除执行器
    private class RemoveRunnable implements Runnable {

        private LPGiftView gv;

        RemoveRunnable(LPGiftView gv) {
            this.gv = gv;
        }

        @Override
        public void run() {

            // 移除所有动画
            gv.cancelComboAnim();
            gv.removeAllViews();

            ViewParent parent = gv.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(gv);
            }
            AnimMessage message = (AnimMessage) gv.getTag();
            if (sendGiftListener != null && !message.isBlind()) {
                //播放结束的消息交给发送监听
                sendGiftListener.sendGift(message);
            }
            showGift(null);
            showAnimalMessageList(null);
        }
    }

    /**
     * 根据礼物消息查询是否已经存在动画播放容器
     */
    private View findViewByMessage(LinearLayout container, AnimMessage animMessage) {

        // A view matches only while its message is not finishing, so a finishing view never
        // absorbs more gifts and a new view is created instead.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            AnimMessage msg = (AnimMessage) childView.getTag();
            AnimUser sender = msg.getSender();
            AnimUser receiver = msg.getReceiver();
            if (!msg.isFinishing()) {
                // 倍数、礼物ID、发礼物的人、收礼物的人相同且动画未结束时才继续累加
                if (msg.getMultiple() == animMessage.getMultiple()
                        && msg.getGiftId() == animMessage.getGiftId()
                        && sender.getUserId().equals(animMessage.getSender().getUserId())
                        && receiver.getUserId().equals(animMessage.getReceiver().getUserId())) {
                    //找到的是一个连击礼物
                    return childView;
                }
            }
        }
        return null;
    }

    /**
     * 判断动画容器是否还有空余的位置
     */
    private boolean hasEmptyGiftView(LinearLayout container, AnimMessage message) {

        if (mContext == null) {
            return false;
        }
        // The full-screen container counts as free only when both containers are empty.
        if (container == mFullScreenAnimViewContainer && mFullScreenAnimViewContainer != null) {
            // 全屏容器和普通容器中都没有正在播放的礼物时返回true
            return mFullScreenAnimViewContainer.getChildCount() == 0 && mAnimViewContainer.getChildCount() == 0;
        } else {
            // The normal branch always inspects mAnimViewContainer, whatever container was passed.
            // A view that would merge this message counts as room; for example, two full views of
            // other gifts give false, but one matching combo gives true.
            if (findViewByMessage(mAnimViewContainer, message) != null) {
                return true;
            }
            return mAnimViewContainer.getChildCount() != GIFT_MAX_NUMBER;
        }
    }

    /**
     * 得到自己发送的礼物对应的一个容器，没有则返回第一个
     */
    private View getChildViewBySelf(LinearLayout container) {
        // Children are appended by addView, so index 0 is the oldest view when no own view exists.
        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            AnimMessage msg = (AnimMessage) childView.getTag();
            if (msg.isSelf()) {
                return childView;
            }
        }

        return container.getChildAt(0);
    }


    /**
     * 开始礼物动画，由此入口开始执行
     */
    private boolean startGiftAnim(LinearLayout container, AnimMessage animMessage) {
        if (mContext == null) {
            return false;
        }

        if (container == null) {
            return false;
        }

        // The flag is set before any work and is cleared again only on the full-container refusal
        // below, so only that refusal lets the same message be tried again.
        if (animMessage.isShowedNotify()) {
            // 如果本次动画消息已经展示过则直接return，不允许重复
            return false;
        }
        animMessage.setShowedNotify(true);

        View childView = findViewByMessage(container, animMessage);

        if (childView == null) {//新增礼物

            // The full-screen container has no child cap.
            if (container == mFullScreenAnimViewContainer) {

                // 如果container是全屏
                container.addView(addAnimalView(animMessage));
                container.invalidate();
                RoomLimitManager.getInstance().addSvgaLimitCount(1);

            } else {//container是普通

                if (container.getChildCount() == GIFT_MAX_NUMBER) {
                    // 礼物数量达到上限
                    animMessage.setShowedNotify(false);
                    return false;
                }

                // 不是全屏礼物
                container.addView(addAnimalView(animMessage));
                container.invalidate();

                //记录SVGA播放数量
                RoomLimitManager.getInstance().addSvgaLimitCount(1);
            }

        } else {
            // 已有相同礼物的容器，累加连击
            AnimMessage message = (AnimMessage) childView.getTag();
            if (message.isFinishing()) {
                //已经结束掉了，则不执行
                return false;
            } else {
                //礼物数量累加
                message.setGiftNum(message.getGiftNum() + animMessage.getGiftNum());
                childView.setTag(message);
                LPGiftView lpGiftView = (LPGiftView) childView;
                // A finished combo is restarted with increaseAndStartComboAnim(300L). A running
                // combo is restarted only for single increments: a view at 5 receiving 1 becomes 6
                // and restarts, while receiving 10 makes it 15 with no restart call.
                if (message.isComboAnimationOver()) {
                    message.setComboAnimationOver(false);
                    //连击动画已播放完成时重新触发
                    lpGiftView.increaseAndStartComboAnim(300L);
                } else if (animMessage.getGiftNum() == 1) {
                    //每次只加一个的连击，需要中断之后实现快速连击的效果
                    lpGiftView.cancelComboAnim();
                    lpGiftView.increaseAndStartComboAnim(2L);
                }
            }
        }
        return true;
    }

    //释放所有资源
    public void release() {
        // Listeners are cleared first so nothing is reported during teardown. Clearing mContext
        // makes later showGift, showAnimalMessageList and onGiftAnimEnd calls empty the queues.
        // Both container methods must have been called before this runs.
        sendGiftListener = null;
        onShowComboListener = null;
        mAnimViewContainer.removeAllViews();
        mAnimViewContainer.removeCallbacks(removeRunnable);
        if (mFullScreenAnimViewContainer != null) {
            mFullScreenAnimViewContainer.removeAllViews();
            mFullScreenAnimViewContainer.removeCallbacks(removeRunnable);
        }
        //置空上下文
        mContext = null;
        // Releasing the shared manager also drops this object as its listener and unbinds the
        // big-gift view.
        bigGiftManager.release();
    }


    /**
     * 大礼物动画完成回调，继续播放礼物队列中的下一个礼物
     */
    @Override
    public void onBigGiftAnimEnd() {
        // Freeing the player before the re-walks lets waiting big gifts start in the same call.
        bigGiftManager.setFree(true);
        showGift(null);
        showAnimalMessageList(null);
    }

    /**
     * 大礼物动画异常回调，参数为false时继续处理礼物队列
     */
    @Override
    public void onBigGiftAnimError(boolean is360) {
        bigGiftManager.setFree(true);
        // When is360 is true the player is only freed; the queues wait for the next arrival or end
        // callback.
        if (!is360) {
            showGift(null);
            showAnimalMessageList(null);
        }
    }

    /**
     * 礼物发送接口
     */
    public interface SendGiftListener {
        void sendGift(AnimMessage animMessage);
    }

    /**
     * 设置礼物连击效果监听器
     *
     */
    public interface OnShowComboListener {
        /**
         * isStart is passed through unchanged from LPGiftView's combo-start callback.
         */
        void onShowComboStart(boolean isStart, int giftId, String receiverId, boolean isBlind);
    }
}
