/*
 * Connects the room's mic-slot view to room-wide events. Mic-related IM events are parsed from
 * JSON and passed to the presenter that the MicView exposes, and the gift module is told after a
 * mic up, a mic down or a full mic info update. Expression commands and one custom event code go
 * to a lazily created EmotionHelper. The module also builds the mic slots from RoomModel's room
 * info, and may invite a recently registered user to take a free slot. It can also merge or
 * replace a user's commodity list inside the mic list and then redraw the view. Most calls do
 * nothing when the view or its presenter is absent.
 */
package com.solvora.audio.ui.room.mic;

import android.view.ViewGroup;
import android.view.ViewParent;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.solvora.audio.app.ActivityStarter;
import com.solvora.audio.bean.AudioRoomInfo;
import com.solvora.audio.bean.MicInfo;
import com.solvora.audio.imbean.mic.MicListMessage;
import com.solvora.audio.imbean.mic.MicMessage;
import com.solvora.audio.imbean.mic.MicReleaseMessage;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.emotion.EmotionHelper;
import com.solvora.audio.ui.room.emotion.bean.InteractGiftBean;
import com.solvora.audio.ui.room.mic.callback.MicRoomOperateCallBack;
import com.solvora.audio.ui.room.mic.contract.MicContract;
import com.solvora.audio.ui.room.mic.model.MicModel;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.model.UsingCommodities;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMEmotionMessage;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.utils.ObjUtils;
import com.cynefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import manage.HabibiModuleManager;
import manage.RoomConfigManager;

import model.AudienceInfo;
import model.RoomConfigInfo;
import model.UserInfos;

import util.Logs;
import util.NumberUtils;

/**
 * 麦位模块
 */
public class MicModule extends BaseRoomModule<MicView> {
    /**
     * Set only by bindActivity; isContinue and setMicTheme pass it on, so bindActivity should come
     * first.
     */
    private HabibiActivity activity;
    /**
     * Stored for callers and reset to false when the room is destroyed.
     */
    private boolean isShowingInviteDialog;

    /**
     * Reaches the model through the view's presenter, so this returns null until both exist;
     * callers check for null before use.
     */
    public MicModel getMicModel() {
        if (null != view && view.getMicPresenter() != null) {
            return view.getMicPresenter().getMicModel();
        } else {
            return null;
        }
    }

    public MicModule(MicView baseView) {
        super(baseView);
    }

    public boolean isShowingInviteDialog() {
        return isShowingInviteDialog;
    }

    public void setShowingInviteDialog(boolean isShowingInviteDialog) {
        this.isShowingInviteDialog = isShowingInviteDialog;
    }

    public void bindActivity(HabibiActivity activity, MicRoomOperateCallBack callBack) {
        this.activity = activity;
        if (view != null) {
            view.bind(activity, callBack);
        }
    }

    /**
     * Detaches the mic view from its parent and releases the emotion helper before the base class
     * finishes its own teardown.
     */
    @Override
    public void onRoomDestroy(boolean isFinish) {
        if (null != view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        isShowingInviteDialog = false;
        if (null != emotionHelper) {
            emotionHelper.onDestroy();
        }
        super.onRoomDestroy(isFinish);
    }

    @Override
    public void onRoomPause() {

    }

    @Override
    public void onRoomResume() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != view) {
            view.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 处理IM消息
     */
    @Override
    public boolean handleIMMessage(IMMessageData message) {
        // Without a view or presenter, no mic event can be handled here, so every message goes to
        // the base class.
        if (null == view || view.getMicPresenter() == null) {
            return super.handleIMMessage(message);
        }
        MicContract.Presenter micPresenter = view.getMicPresenter();
        String eventStr = message.getEvent();
        // Each mic event below returns true even when its JSON fails to parse, so the message is
        // consumed without reaching the base class.
        if ("mic_up".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                micPresenter.onTakeMic(micMessage);
            }
            //麦位信息发生变化，需通知一下礼物模块
            RoomHelper.getInstance().getGiftModule().onMicInfoChange();
            return true;
        }
        if ("mic_lock".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                micPresenter.onLockMic(micMessage, MicInfo.STATUS_LOCKED);
            }
            return true;
        }
        if ("mic_unlock".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                // An unlock reuses the lock handler with status 0 in place of
                // MicInfo.STATUS_LOCKED.
                micPresenter.onLockMic(micMessage, 0);
            }
            return true;
        }
        if ("mic_down".equals(eventStr)) {
            MicReleaseMessage releaseMessage = ObjUtils.json2Obj(message.getMsg(), MicReleaseMessage.class);
            if (null != releaseMessage) {
                micPresenter.onReleaseMic(releaseMessage);
            }
            //麦位信息发生变化，需通知一下礼物模块
            RoomHelper.getInstance().getGiftModule().onMicInfoChange();
            return true;
        }
        if ("mic_invite".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                micPresenter.onInviteMic(micMessage);
            }
            return true;
        }
        if ("mic_kick".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                micPresenter.onMicKick(micMessage);
            }
            return true;
        }
        if ("mic_info".equals(eventStr)) {
            MicListMessage listMessage = ObjUtils.json2Obj(message.getMsg(), MicListMessage.class);
            if (null != listMessage) {
                // The message's timestamp is forwarded along with the slot list.
                micPresenter.onMicUpdate(message.getTimestamp(), listMessage);
            }
            //麦位信息发生变化，需通知一下礼物模块
            RoomHelper.getInstance().getGiftModule().onMicInfoChange();
            return true;
        }
        if ("mic_change".equals(eventStr)) {
            MicListMessage listMessage = ObjUtils.json2Obj(message.getMsg(), MicListMessage.class);
            if (null != listMessage) {
                micPresenter.onMicChanged(listMessage);
            }
            return true;
        }
        if ("mic_open".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                // mic_open passes false and mic_close passes true as the status flag.
                micPresenter.onMicStatusChanged(micMessage, false);
            }
            return true;
        }
        if ("mic_close".equals(eventStr)) {
            MicMessage micMessage = ObjUtils.json2Obj(message.getMsg(), MicMessage.class);
            if (null != micMessage) {
                micPresenter.onMicStatusChanged(micMessage, true);
            }
            return true;
        }
        return super.handleIMMessage(message);
    }

    /**
     * Created on the first expression or interactive-gift message and shared by both handlers; it
     * is destroyed in onRoomDestroy.
     */
    private EmotionHelper emotionHelper;

    @Override
    public boolean handleCMDMessage(IMBaseMessage message) {
        if (message.getChatMsgType() == MsgType.MSG_TYPE_EXPRESSION) {
            Logs.i("EmotionMic", "在Mic模块，收到麦上表情消息");
            if (null == emotionHelper) {
                emotionHelper = new EmotionHelper(view);
            }
            // The cast relies on messages of the expression type being IMEmotionMessage instances.
            emotionHelper.handleEmotionMsg(message.getUserId(), ((IMEmotionMessage) message).getAnimation());
            return true;
        }
        return super.handleCMDMessage(message);
    }

    @Override
    public boolean handleCustomIMMessage(IMMessageDataCustom message) {
        // Only this event code is treated as an interactive gift; every other custom event goes to
        // the base class.
        if (message.getEventCode().equals("10340001")) {
            Logs.d("giftinteract", "收到互动礼物消息");
            InteractGiftBean giftBean = ObjUtils.json2Obj(message.getData(), InteractGiftBean.class);
            if (null == emotionHelper) {
                emotionHelper = new EmotionHelper(view);
            }
            emotionHelper.handleInteractGiftMsg(giftBean);
            return true;
        }
        return super.handleCustomIMMessage(message);
    }

    /**
     * 初始化麦位View
     */
    public void initMicView(boolean isDelay) {
        // Without a view or room info there is nothing to draw, and the new-user invite check is
        // skipped as well.
        if (null == view) {
            return;
        }
        AudioRoomInfo audioRoomInfo = RoomModel.getInstance().getAudioRoomInfo();
        if (audioRoomInfo == null) {
            return;
        }
        // The list is read now, so a delayed run draws the slots as they were at call time.
        final ArrayList micInfos = audioRoomInfo.getMicInfos();
        if (isDelay) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The view is checked again inside the posted task, because it may have been
                    // cleared before the task runs.
                    if (view != null) {
                        view.initMic(micInfos);
                    }
                }
            });
        } else {
            view.initMic(micInfos);
        }

        // 延迟初始化时，不需去判断是否给新用户推荐上麦免费位置
        if (!isDelay) {
            checkNewUserTakeMic();
        }
    }

    /**
     * 检查当前用户是否为新用户，并显示邀请上麦提示框
     */
    private void checkNewUserTakeMic() {
        RoomConfigInfo configInfo = RoomConfigManager.getInstance().getRoomConfig();
        // The invite flow runs only when room config includes an invite setting whose open flag is
        // not 0.
        if (null == configInfo || configInfo.getInviteTakeMic() == null || configInfo.getInviteTakeMic().getIsOpen() == 0) {
            return;
        }
        // 房间类型为1时不走邀请上麦流程
        if (RoomModel.getInstance().getRoomInfo().getType() == 1) {
            return;
        }
        // 麦位未就绪时不邀请
        if (getMicModel() == null) {
            return;
        }
        int freePosition = getMicModel().getFreeMic();
        // 无免费位或者无真人在麦上，直接return
        if (freePosition == -1 || !getMicModel().isMicTaken()) {
            return;
        }
        // Free slots are zero-based and the dialog takes a one-based number, so a free slot 2 is
        // shown as 3.
        int userSerialNumber = freePosition + 1;
        // A user who is not logged in is invited without the account-age check, and no analytics
        // event is sent.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            view.showInviteConfirDialog("", userSerialNumber);
            return;
        }
        int userId = NumberUtils.toInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId(), -1);
        // 房主身份或者有麦位身份，直接return
        if (RoomModel.getInstance().isOwner() || getMicModel().isInMicList(userId) != -1) {
            return;
        }
        UserInfos userInfos = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
        // A creation time of 0 gives no account age to measure, so no invite is shown.
        if (userInfos.getCreatedAtTime() == 0) {
            return;
        }
        //满足免费位&&有真人在麦上后，邀请当前用户上麦
        int limitTime = configInfo.getInviteTakeMic().getLimitTime();
        // Account age is in seconds and the limit is in hours: a limit of 24 gives 86400 seconds,
        // so an account created 10 hours ago (36000 s) gets the invite.
        long hasTime = (System.currentTimeMillis() / 1000) - userInfos.getCreatedAtTime();
        if (hasTime < limitTime * 3600) {
            view.showInviteConfirDialog("", userSerialNumber);
            Analytics.INSTANCE.event("invite_micup")
                    .addParams("by", "system")
                    .report();
        }
    }

    /**
     * 更新音量动画
     */
    public void updateSpeakingAnim(int position, boolean speaking) {
        if (null == view) {
            return;
        }
        view.updateSpeakingAnim(position, speaking);
    }

    public void onBaned(AudienceInfo audienceInfo, int position) {
        if (null != view && view.getMicPresenter() != null) {
            view.getMicPresenter().onBaned(audienceInfo, position);
        }
    }

    public void takeMic(int serialNumber, boolean isApply) {
        if (null != view && view.getMicPresenter() != null) {
            view.getMicPresenter().takeMic(serialNumber, isApply);
        }
    }

    public void updateMic(Integer position) {
        if (view == null) {
            return;
        }
        view.updateMic(position);

    }

    /**
     * 外接方法
     */

    public void setMicList(ArrayList<MicInfo> micInfos) {
        // The view is redrawn with -1 even when no model is available to take the new list.
        MicModel micModel = getMicModel();
        if (micModel != null) {
            micModel.setMicList(micInfos);
        }
        updateMic(-1);
    }

    /**
     * Only the first slot whose user matches is changed: the new items are put ahead of the
     * existing ones, the view is redrawn, and the loop stops; with no match nothing changes.
     */
    public void addUsingCommoditiesList(int userId, List<UsingCommodities> list) {
        if (getMicModel() != null) {
            Iterator<MicInfo> iterator = getMicModel().getMicList().iterator();
            while (iterator.hasNext()) {
                MicInfo m = iterator.next();
                AudienceInfo a = m.getUserInfo();
                if (null != a) {
                    if (a.getUserId() == userId) {
                        a.getUsingCommoditiesList().addAll(0, list);
                        updateMic(-1);
                        break;
                    }
                }
            }


        }
    }

    /**
     * Returns true when logged in; otherwise it starts login with the bound activity and returns
     * false so the caller can stop.
     */
    public boolean isContinue() {
        if (HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            return true;
        }
        HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
        return false;
    }

    /**
     * Unlike addUsingCommoditiesList, this replaces the whole list and redraws only the matching
     * slot's position.
     */
    public void setUsingCommoditiesList(int userId, List<UsingCommodities> list) {
        if (getMicModel() != null) {
            Iterator<MicInfo> iterator = getMicModel().getMicList().iterator();
            while (iterator.hasNext()) {
                MicInfo m = iterator.next();
                AudienceInfo a = m.getUserInfo();
                if (null != a) {
                    if (a.getUserId() == userId) {
                        a.setUsingCommoditiesList(list);
                        updateMic(m.getPosition());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when the model is unavailable.
     */
    public List<MicInfo> getMicList() {
        if (getMicModel() != null) {
            return getMicModel().getMicList();
        }
        return null;
    }

    public void setMicTheme(String cmd) {
        // An empty command is ignored; otherwise the room layout screen opens with the command and
        // the current room's level.
        if (StringUtils.isEmpty(cmd)) {
            return;
        }
        ActivityStarter.gotoRoomLayout(activity, cmd, RoomModel.getInstance().getRoomInfo().getLevel());
    }
}
