/*
 * Turns gift events in a voice room into queued gift animations and chat lines. Incoming
 * "room_gift" IM messages and two custom event codes are parsed, matched to a LiveGiftBean through
 * GiftNewManager, and wrapped as AnimMessage objects for the LPAnimationManager created in
 * bindInfo. That manager calls back sendGift, which writes the chat line once per message and
 * refreshes the diamond count. Gifts the current user sends enter through the public
 * handlerShowGift and handlerShowMultiGift overloads. When the current user is a receiver,
 * onReceiveGift may show a one-time dialog and queue return-gift messages. bindInfo must run
 * first, and onRoomDestroy clears what it set up.
 */
package com.solvora.audio.ui.room.giftshow;

import android.widget.LinearLayout;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.solvora.audio.R;
import com.solvora.audio.imbean.other.GiftMessage;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.rewarddialog.RewardDialogActivity;
import com.solvora.audio.ui.rewarddialog.bean.RewardGoods;
import com.solvora.audio.ui.rewarddialog.bean.RewardModel;
import com.solvora.audio.ui.rewarddialog.bean.RewardOperate;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.gift.GiftModule;
import com.solvora.audio.ui.room.model.RoomConfigModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.newim.IMLiveManager;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.presenter.IMLiveChatContract;
import com.solvora.newim.widget.IMAudioChatLayout;
import com.cynefen.common.utils.SPUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.GsonUtils;
import com.cynefen.utils.ObjUtils;

import gift.GiftNewManager;
import gift.GiftTypeUtile;
import gift.animgift.BigGiftView;
import gift.animgift.LPAnimationManager;
import gift.bean.AnimMessage;
import gift.bean.AnimUser;
import gift.bean.GiftReceiver;
import gift.util.AnimGiftObjectConvertUtil;

import java.util.ArrayList;
import java.util.List;

import manage.HabibiModuleManager;

import model.AudienceInfo;
import model.LiveGiftBean;
import model.UserInfos;

import pools.DialogActivityPool;

import util.CacheUtils;
import util.NumberUtils;
import util.ResUtils;
import util.SvgaUtil;
import util.UserUtils;

/**
 * Registered as the animation manager's SendGiftListener in bindInfo, so chat lines for gifts are
 * written from the sendGift callback, not from the handlers that queue the animations.
 */
public class GiftShowModule extends BaseRoomModule implements LPAnimationManager.SendGiftListener {

    /**
     * Null until bindInfo and again after onRoomDestroy, which is why sendGift checks it before
     * writing.
     */
    private IMLiveChatContract.View imAudioChatLayout;
    private LPAnimationManager lpAnimationManager;//控制礼物动画
    private BigGiftView bigGiftView;//指定区域显示大礼物的容器
    /**
     * Preference key whose stored flag defaults to true, so a missing key means the first-gift
     * dialog has not yet been shown.
     */
    private final String SP_FIRST_RECEIVE_GIFT = "SP_FIRST_RECEIVE_GIFT";

    private HabibiActivity habibiActivity;

    /**
     * Passes null to the base class; every view and the activity arrive later through bindInfo.
     */
    public GiftShowModule() {
        super(null);
    }


    /**
     * Each call builds a fresh LPAnimationManager bound to the three containers and registers this
     * module as its listener. The same BigGiftView is kept as a field for pausing and is also
     * handed to the manager as its big-gift container.
     */
    public void bindInfo(HabibiActivity habibiActivity, IMLiveChatContract.View imAudioChatLayout, LinearLayout giftContainer, BigGiftView bigGiftContainer, LinearLayout fullScreenContainer) {
        this.habibiActivity = habibiActivity;
        this.imAudioChatLayout = imAudioChatLayout;
        this.bigGiftView = bigGiftContainer;
        lpAnimationManager = new LPAnimationManager(habibiActivity);
        lpAnimationManager.setSendGiftListener(this);
        lpAnimationManager.addGiftContainer(giftContainer);
        lpAnimationManager.setFullScreenGiftContainer(fullScreenContainer);
        lpAnimationManager.addBigGiftContainer(bigGiftContainer);
    }

    /**
     * Forwards to the manager created in bindInfo, so it must be called after bindInfo.
     */
    public void setComboListener(LPAnimationManager.OnShowComboListener comboListener) {
        lpAnimationManager.setOnShowComboListener(comboListener);
    }


    @Override
    public void onRoomPause() {
        // Only the big-gift container is paused, and onRoomResume does not restart it.
        bigGiftView.pauseAnimation();
    }


    @Override
    public void onRoomResume() {
    }

    @Override
    public void onRoomDestroy(boolean isFinish) {
        // The manager is released before the field is nulled. After this, handleIMMessage and
        // handleCustomIMMessage pass events on to super, and setComboListener would throw.
        super.onRoomDestroy(isFinish);
        lpAnimationManager.release();
        habibiActivity = null;
        lpAnimationManager = null;
        imAudioChatLayout = null;
    }

    @Override
    public boolean handleIMMessage(IMMessageData messageData) {
        // A null manager means bindInfo has not run or the room was destroyed, so the event goes
        // to the base class.
        if (lpAnimationManager == null) {
            return super.handleIMMessage(messageData);
        }
        // The event is consumed with true even when handlerShowGift drops it because of a bad
        // payload or an unknown gift id.
        if ("room_gift".equals(messageData.getEvent())) {
            handlerShowGift(messageData);
            return true;
        }
        return super.handleIMMessage(messageData);
    }

    @Override
    public boolean handleCustomIMMessage(IMMessageDataCustom customMessage) {
        // As in handleIMMessage: before bindInfo or after destroy there is no manager or chat.
        if (lpAnimationManager == null) {
            return super.handleCustomIMMessage(customMessage);
        }
        // This event carries one gift from one giver to a list of receivers.
        if ("10990001".equals(customMessage.getEventCode())) {
            MultiGiftMessageBean multiGiftMessageBean = ObjUtils.json2Obj(customMessage.getData(), MultiGiftMessageBean.class);
            // A payload that fails to parse, or that names an unknown gift, returns false directly
            // without trying the base class.
            if (multiGiftMessageBean == null) {
                return false;
            }
            LiveGiftBean giftBean = GiftNewManager.getInstance().findPathById(multiGiftMessageBean.getGiftId());
            if (giftBean == null) {
                return false;
            }

            AudienceInfo giver = multiGiftMessageBean.getGiver();
            String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
            List<AudienceInfo> receivers = multiGiftMessageBean.getReceivers();
            // onReceiveGift runs once for each receiver entry that matches the current user, so a
            // repeated entry triggers it twice.
            for (int i = 0; i < receivers.size(); i++) {
                AudienceInfo receiver = receivers.get(i);
                if (String.valueOf(receiver.getUserId()).equals(userId)) {
                    onReceiveGift(giftBean, multiGiftMessageBean.getGetDiamond(), multiGiftMessageBean.getGiver());
                }
            }
            // The sender's own non-blind gifts stop here with true. Blind ones continue and are
            // animated with isSelfGift set to true.
            boolean isSelfGift = String.valueOf(giver.getUserId()).equals(userId);
            if (String.valueOf(giver.getUserId()).equals(userId) && !GiftTypeUtile.isBlindGift(multiGiftMessageBean.getGiftType())) { //自己的礼物不展示
                return true;
            }

            // One AnimMessage is built per receiver, all with the same giver and gift. It is
            // marked big when the gift's animation value is above zero. Setting the blind flag
            // after add still works because the list holds the same object.
            List<AnimMessage> animMessages = new ArrayList<>();
            for (int i = 0; i < receivers.size(); i++) {
                AudienceInfo receiver = receivers.get(i);
                AnimMessage message = new AnimMessage(giftBean, multiGiftMessageBean.getAmount(), isSelfGift, AnimGiftObjectConvertUtil.buAudienceInfo2AnimUser(giver), AnimGiftObjectConvertUtil.buAudienceInfo2AnimUser(receiver));
                message.setBig(giftBean.getAnimation() > 0);
                animMessages.add(message);
                if (GiftTypeUtile.isBlindGift(multiGiftMessageBean.getGiftType())) {
                    message.setBlind(true);
                }
            }
            // Unlike the single-gift path, this path skips toggleGiftSvga, animationGiftToMic and
            // the RoomConfigModel limit on gift messages.
            lpAnimationManager.showAnimalMessageList(animMessages);
            return true;
        } else if ("10400001".equals(customMessage.getEventCode())) { //盲盒礼物结果
            // The parsed bean and its giver and receiver are used without null checks. Only a chat
            // line is written, with null as the gift image URL and no animation.
            GiftBlindBoxMessageBean giftBlindBoxMessageBean = ObjUtils.json2Obj(customMessage.getData(), GiftBlindBoxMessageBean.class);
            AudienceInfo giver = giftBlindBoxMessageBean.getGiver();
            imAudioChatLayout.addSendGiftBlindMsg(String.valueOf(giver.getUserId()), giver.getNickname(),
                    giver.getAvatar(), giver.getGender(), giftBlindBoxMessageBean.getReceiver().getNickname(), null, String.valueOf(giftBlindBoxMessageBean.getGiftAmount()),
                    giver.getTag(),giver.getUserAttributesBean(),giver.getUsingCommoditiesList(),giver.getDayBoardInfo(),giver.getWeeklyBoardInfo());
            return true;
        }
        return super.handleCustomIMMessage(customMessage);
    }

    /**
     * A gift sent before the user came in: only its chat line, written as sendGift writes it.
     */
    @Override
    public IMBaseMessage handleHistoryIMMessage(IMMessageData messageData) {
        // Each step yields null when the one before it fails, so any unparsable payload, unknown
        // gift, or missing source or target falls back to the base class.
        GiftMessage giftMessage = "room_gift".equals(messageData.getEvent()) ? ObjUtils.json2Obj(messageData.getMsg(), GiftMessage.class) : null;
        LiveGiftBean giftBean = giftMessage == null ? null : GiftNewManager.getInstance().findPathById(giftMessage.getGiftId());
        if (giftBean == null || giftMessage.getSource() == null || giftMessage.getTargetUser() == null) {
            return super.handleHistoryIMMessage(messageData);
        }
        AudienceInfo source = giftMessage.getSource();
        AudienceInfo target = giftMessage.getTargetUser();
        String receiverName = target.getNickname();
        // A hidden receiver is shown by a substitute nickname, except to that receiver.
        if (UserUtils.isHideInRoom(target.getUserAttributesBean()) && !UserUtils.isSelf(String.valueOf(target.getUserId()))) {
            receiverName = UserUtils.getNickNameForHide(target.getUserId());
        }
        boolean blind = GiftTypeUtile.isBlindGift(giftMessage.getGiftType());
        // The blind flag picks both the message type and the string template. The template is
        // filled with the receiver name and the gift amount.
        return IMAudioChatLayout.giftLine(blind ? MsgType.MSG_TYPE_GIFT_BLIND : MsgType.MSG_TYPE_GIFT,
                ResUtils.getString(blind ? R.string.im_send_gift_blind : R.string.im_send_gift, receiverName, giftMessage.getGiftAmount()),
                String.valueOf(source.getUserId()), source.getNickname(), source.getAvatar(), source.getGender(), giftBean.getIcon());
    }

    private void handlerShowGift(IMMessageData messageData) {
        GiftMessage giftMessage = ObjUtils.json2Obj(messageData.getMsg(), GiftMessage.class);
        if (giftMessage == null) {
            return;
        }

        LiveGiftBean giftBean = GiftNewManager.getInstance().findPathById(giftMessage.getGiftId());
        if (giftBean == null) {
            return;
        }

        AudienceInfo sourceInfo = giftMessage.getSource();
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        AudienceInfo targetInfo = giftMessage.getTargetUser();
        //接收者与当前本地userId一致，说明当前用户收到礼物
        if (String.valueOf(targetInfo.getUserId()).equals(userId)) {
            onReceiveGift(giftBean, giftMessage.getGetDiamond(), sourceInfo);
        }

        // isSelfGift is taken before the early return, because self-sent blind gifts go on to be
        // animated.
        boolean isSelfGift = String.valueOf(sourceInfo.getUserId()).equals(userId);
        if (String.valueOf(sourceInfo.getUserId()).equals(userId) && !GiftTypeUtile.isBlindGift(giftMessage.getGiftType())) { //自己的礼物不展示
            return;
        }

        //限制礼物展示时，与当前用户无关的礼物不显示
        if (RoomConfigModel.getInstance().isLimitGiftMessage()) {
            if (!String.valueOf(sourceInfo.getUserId()).equals(userId) && !String.valueOf(targetInfo.getUserId()).equals(userId)) {
                return;
            }
        }

        if (GiftTypeUtile.isBlindGift(giftMessage.getGiftType())) { //盲盒礼物处理
            // The type is written onto the bean object that findPathById returned, before that
            // bean goes into the AnimMessage.
            giftBean.setType("7");
        }

        // The amount string is converted with 1 passed as NumberUtils.toInt's default value.
        AnimMessage message = new AnimMessage(giftBean, NumberUtils.toInt(giftMessage.getGiftAmount(), 1), isSelfGift, AnimGiftObjectConvertUtil.buAudienceInfo2AnimUser(sourceInfo), AnimGiftObjectConvertUtil.buAudienceInfo2AnimUser(targetInfo));

        if (GiftTypeUtile.isBlindGift(giftMessage.getGiftType())) {
            message.setBlind(true);
        }

        message.setPackGift(giftMessage.isPackGift());
        // The big-SVGA switch is set before the message is queued, and the mic animation is
        // started after it.
        toggleGiftSvga(message);
        lpAnimationManager.addAnimalMessage(message);
        animationGiftToMic(message);
    }


    /**
     * Builds the message for a gift the current user sends: the sender is the local UserInfos,
     * isSelfGift is true, and a giftFrom of 2 marks it as a backpack gift. For blind gifts the
     * message is returned without being queued or sent to the mic.
     */
    public AnimMessage handlerShowGift(LiveGiftBean giftBean, int giftNum, String targetId, String targetName) {
        UserInfos userInfo = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
        AnimMessage message = new AnimMessage(giftBean, giftNum, true, AnimGiftObjectConvertUtil.byUserInfos2AnimUser(userInfo), AnimGiftObjectConvertUtil.createAnimUser(targetId, targetName));
        if (giftBean.getGiftFrom() == 2) {//添加背包标志
            message.setPackGift(true);
        }
        if (GiftTypeUtile.isBlindGift(giftBean.getType())) { //盲盒礼物不展示
            return message;
        }
        toggleGiftSvga(message);
        lpAnimationManager.addAnimalMessage(message);
        animationGiftToMic(message);
        return message;
    }

    /**
     * targetUsers must not be empty, because get(0) needs a first element. For blind gifts the
     * built messages are discarded. This path sets no backpack flag and starts no mic animation.
     */
    public void handlerShowMultiGift(LiveGiftBean giftBean, int giftNum, List<GiftReceiver> targetUsers) {
        UserInfos userInfo = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
        List<AnimMessage> animMessages = new ArrayList<>();
        for (int i = 0; i < targetUsers.size(); i++) {
            GiftReceiver targetUser = targetUsers.get(i);
            AnimMessage message = new AnimMessage(giftBean, giftNum, true, AnimGiftObjectConvertUtil.byUserInfos2AnimUser(userInfo), AnimGiftObjectConvertUtil.createAnimUser(targetUser.getUserId(), targetUser.getNickname()));
            animMessages.add(message);
        }

        if (GiftTypeUtile.isBlindGift(giftBean.getType())) { //盲盒礼物不展示
            return;
        }
        toggleGiftSvga(animMessages.get(0));
        lpAnimationManager.showAnimalMessageList(animMessages);
    }

    /**
     * Big SVGA is turned on when the gift's animation value is 2 or the room config enables it,
     * and off otherwise. For example, animation 2 with the config off turns it on, while animation
     * 1 with the config off turns it off.
     */
    private void toggleGiftSvga(AnimMessage message) {
        boolean enableGiftSvga = RoomConfigModel.getInstance().enableGiftSvga();
        if (message.getGiftBean().getAnimation() == 2 || enableGiftSvga) {
            SvgaUtil.enableBigSvga();
            return;
        }

        if (!enableGiftSvga) {
            SvgaUtil.disableBigSvga();
        }
    }

    /**
     * The dialog appears at most once per stored flag. A gift priced 0 leaves the flag untouched,
     * so the first priced gift is the one that shows it.
     */
    private void onReceiveGift(LiveGiftBean giftBean, int getDiamond, AudienceInfo giver) {
        //第一次收到礼物时弹窗提示
        boolean isFirstReceiveGift = SPUtils.getBoolean(SP_FIRST_RECEIVE_GIFT, true);
        if (isFirstReceiveGift && giftBean.getPrice() != 0) {
            SPUtils.put(SP_FIRST_RECEIVE_GIFT, false);
            // The dialog model has one OK operation of type 15 and one goods entry whose title
            // includes getDiamond. English and Arabic fields get the same resolved string.
            RewardModel model = new RewardModel();
            List<RewardOperate> rewardOperateList = new ArrayList<>();
            RewardOperate rewardOperate = new RewardOperate();
            rewardOperate.setOperateType(15);
            rewardOperate.setTitleEn(ResUtils.getString(R.string.reward_ok));
            rewardOperate.setTitleAr(ResUtils.getString(R.string.reward_ok));
            rewardOperateList.add(rewardOperate);

            List<RewardGoods> goodList = new ArrayList<>();
            RewardGoods rewardGoods = new RewardGoods();
            rewardGoods.setGoodsPicture("http://static.app.example/popup/money.png");
            rewardGoods.setGoodsTitleEn(ResUtils.getString(R.string.first_gift_diamonds, getDiamond));
            rewardGoods.setGoodsTitleAr(ResUtils.getString(R.string.first_gift_diamonds, getDiamond));
            rewardGoods.setGoodDescribeEn("");
            rewardGoods.setGoodDescribeAr("");
            goodList.add(rewardGoods);

            model.setRewardGoodsList(goodList);
            model.setRewardOperateList(rewardOperateList);
            model.setRewardDescribeEn(ResUtils.getString(R.string.first_gift_tips));
            model.setRewardDescribeAr(ResUtils.getString(R.string.first_gift_tips));

            // The model reaches RewardDialogActivity as a JSON string through DialogActivityPool.
            String content = GsonUtils.getLenientGson().toJson(model);
            DialogActivityPool.getInstance().startActivity(RewardDialogActivity.class, content);
        }
        //作为新用户，收到礼物需要返送礼物
        UserInfos userInfo = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
        // The cached counter caps return-gift prompts at five: values 0 through 4 allow one more
        // and are incremented, and at 5 none are added. The prompt is also skipped when the
        // giver's id equals RoomModel's user id.
        int giftReturnCount = CacheUtils.getInt("gift_return_by_new_user",0);
        if (userInfo.isNewSignUp() && RoomModel.getInstance().getUserId() != giver.getUserId() && giftReturnCount < 5) {
            CacheUtils.save("gift_return_by_new_user",(giftReturnCount+1));
            IMLiveManager.getInstance().addReturnGiftMsg(giver);
        }
    }

    @Override
    public void sendGift(AnimMessage message) {
        // The sended flag makes this run at most once per message. It is set before any other
        // work, so a message counts as sent even when the chat layout is gone.
        if (message.isSended()) {
            return;
        }

        message.setSended(true);
        if (imAudioChatLayout != null) {
            AnimUser sender = message.getSender();
            AnimUser receiver = message.getReceiver();
            //接收者隐身时显示隐藏昵称
            String receiverName = receiver.getUsername();
            if (UserUtils.isHideInRoom(receiver.getUserAttributesBean()) && !UserUtils.isSelf(receiver.getUserId())) {
                receiverName = UserUtils.getNickNameForHide(NumberUtils.toLong(receiver.getUserId()));
            }

            boolean isSelfGift = UserUtils.isSelf(sender.getUserId());
            // Only the current user's own gifts whose type is not "6" are reported through
            // giftBatter.
            if (isSelfGift && !"6".equals(message.getGiftBean().getType())) {
                giftBatter(receiver.getUserId(), String.valueOf(message.getGiftId()),  message.getGiftNum());
            }

            // The chat line uses the hidden-aware receiver name. The diamond refresh follows only
            // when a GiftModule is registered.
            imAudioChatLayout.addSendGiftMsg(String.valueOf(sender.getUserId()), sender.getUsername(),
                    sender.getAvatar(), sender.getGender(), receiverName, message.getGiftUrl(), String.valueOf(message.getGiftNum()), sender.getUserTag(),
                    sender.getUserAttributesBean(),sender.getUsingCommoditiesList(),sender.getDayBoardInfo(),sender.getWeeklyBoardInfo());
            GiftModule giftModule = RoomHelper.getInstance().getGiftModule();
            if(giftModule != null){
                giftModule.updateCurrentDiamond();
            }

        }
    }

    /**
     * Both callbacks are empty, so neither the result nor an error has any effect in the room.
     */
    private void giftBatter(String receiverId, String giftId, int giftNum) {
        AudioRoomApiHelper.getInstance().giftBatter(habibiActivity, RoomModel.getInstance().getRoomId(), receiverId, giftId, giftNum, new RxSubscriber<Void>() {
            @Override
            public void onError(AppException throwable) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    /**
     * Runs only when the room config enables gift SVGA and the host activity is a RoomActivity. It
     * passes the gift URL, the receiver id and the backpack flag.
     */
    private void animationGiftToMic(AnimMessage message) {
        if (!RoomConfigModel.getInstance().enableGiftSvga()) {
            return;
        }
        if( habibiActivity instanceof RoomActivity){
            String url = message.getGiftUrl();
            String receiverId = message.getReceiver().getUserId();
            ((RoomActivity)habibiActivity).onAnimationGiftToMic(url,receiverId,message.isPackGift());
        }
    }
}
