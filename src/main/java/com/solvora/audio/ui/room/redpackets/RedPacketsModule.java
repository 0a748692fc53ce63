/*
 * Handles red packet events in a room and the taps on red packet chat items. handleCustomIMMessage
 * matches each custom IM event code to a receive method. That method parses the JSON payload and
 * pushes a chat message or a notice into baseLiveManager, which the constructor picks from the
 * live or the audio IM manager. Taps on packet items and the send and grab dialogs first check
 * login and send logged-out users to login. Otherwise a tap opens the detail screen through the
 * router or opens the grab dialog.
 */
package com.solvora.audio.ui.room.redpackets;

import androidx.fragment.app.FragmentManager;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.audio.R;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.redpackets.dialog.GrabRedPacketDialog;
import com.solvora.audio.ui.room.redpackets.dialog.RedPacketsDialog;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.GoIMLiveManager;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.model.UserAttributesBean;
import com.solvora.newim.BaseLiveManager;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMRedPacketsGrabLuckyMessage;
import com.solvora.newim.model.IMRedPacketsGrabOverMessage;
import com.solvora.newim.model.IMRedPacketsMessage;
import com.solvora.newim.model.RedPacketConstants;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.utils.ObjUtils;

import manage.HabibiModuleManager;

import org.json.JSONObject;

import util.NumberUtils;

/**
 * Extends BaseRoomModule with a null view, so this module works only through IM managers, dialogs
 * and the router, never through a view.
 */
public class RedPacketsModule extends BaseRoomModule<IView> {

    //是否直播
    private boolean isLive;
    /**
     * Set once in the constructor and used by every receive method, so all packet messages land in
     * the live chat or the audio chat to match isLive.
     */
    BaseLiveManager baseLiveManager;
    /**
     * isLive is kept after choosing the manager because showGrabRedPacketDialog also passes it to
     * GrabRedPacketDialog.
     */
    public RedPacketsModule(boolean isLive) {
        super(null);
        this.isLive = isLive;
        if(isLive){
            baseLiveManager= GoIMLiveManager.getInstance();
        }else {
            baseLiveManager= GoIMAudioManager.getInstance();
        }
    }

    @Override
    public boolean handleIMMessage(IMMessageData imMessageData) {
        return super.handleIMMessage(imMessageData);
    }

    @Override
    public IMBaseMessage handleHistoryIMMessage(IMMessageData imMessageData) {
        imMessageData.getEvent();
        return super.handleHistoryIMMessage(imMessageData);
    }

    /**
     * Event codes arrive as strings, so each constant is turned into a string with + "" before
     * comparing. A handled code returns true and skips the base class; any other code falls
     * through to super.
     */
    @Override
    public boolean handleCustomIMMessage(IMMessageDataCustom imMessageDataCustom) {
        if (imMessageDataCustom.getEventCode().equals(RedPacketConstants.SYSTEM_RED_PACKET_MSG + "")) {
            // The room id comes from the message envelope, not the JSON payload, and
            // buildRedPacketInfo gives every new packet status 0.
            receiveRedPackets(buildRedPacketInfo(imMessageDataCustom.getData(), imMessageDataCustom.getRoomId()));
            return true;
        } else if (imMessageDataCustom.getEventCode().equals(RedPacketConstants.SYSTEM_RED_PACKET_GRAB_MSG + "")) {
            receiveRedPacketsGrap(imMessageDataCustom.getData());
            return true;
        } else if (imMessageDataCustom.getEventCode().equals(RedPacketConstants.SYSTEM_RED_PACKET_GRAB_BEST_MSG + "")) {
            // json2Obj output goes straight to the receive methods, which ignore a null result.
            receiveRedPacketsLuckyInfo(ObjUtils.json2Obj(imMessageDataCustom.getData(), IMRedPacketsGrabLuckyMessage.class));
            return true;
        } else if (imMessageDataCustom.getEventCode().equals(RedPacketConstants.SYSTEM_RED_PACKET_GRAB_OVER_MSG + "")) {
            receiveRedPacketsOverInfo(ObjUtils.json2Obj(imMessageDataCustom.getData(), IMRedPacketsGrabOverMessage.class));
            // The analytics type tells the two packet endings apart: 1 for a finished packet, 2
            // for a refunded one.
            Analytics.INSTANCE.event("coin_package_status").addParams("type","1").report();
            return true;
        } else if (imMessageDataCustom.getEventCode().equals(RedPacketConstants.SYSTEM_RED_PACKET_BACK_MSG + "")) {
            receiveRedPacketsBackInfo(imMessageDataCustom.getData());
            Analytics.INSTANCE.event("coin_package_status").addParams("type","2").report();
            return true;
        }
        return super.handleCustomIMMessage(imMessageDataCustom);
    }

    @Override
    public void onRoomPause() {

    }

    @Override
    public void onRoomResume() {

    }

    /**
     * Returns true when a packet item is handled here. The lucky and finished branches do their
     * work and still fall through to super.
     */
    @Override
    public boolean onAudioChatItemClient(HabibiActivity activity, Object msgObj) {
        if (msgObj instanceof IMRedPacketsMessage) {
            Analytics.INSTANCE.event("click_luckybag_IM").report();
            IMRedPacketsMessage redPacketsMessage = (IMRedPacketsMessage) msgObj;
            if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
                return true;
            }
            // Status 1 or 4 opens the detail screen with the sender's avatar and nickname. Any
            // other status, such as the 0 that buildRedPacketInfo sets on new packets, opens the
            // grab dialog.
            if (redPacketsMessage.getStatus() == 1 || redPacketsMessage.getStatus() == 4) {
                ARouter.getInstance().build("/audio/RedPacketDeatilActivity").withString("redPacketId", redPacketsMessage.getRpId() + "")
                        .withString("avatar", redPacketsMessage.getAvatar()).withString("nickname", redPacketsMessage.getNickname()).navigation();
            } else {
                openRedPackets(activity, redPacketsMessage.getRpId(), redPacketsMessage);
            }
            return true;
        } else if (msgObj instanceof IMRedPacketsGrabLuckyMessage) {
            if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
                return true;
            }
            IMRedPacketsGrabLuckyMessage grabLuckyMessage = (IMRedPacketsGrabLuckyMessage) msgObj;
            //点击红包回复信息，查看红包
            Postcard postcard = ARouter.getInstance().build("/audio/RedPacketDeatilActivity");
            postcard.withString("redPacketId", grabLuckyMessage.getRedPacketId());
            postcard.navigation();
        } else if (msgObj instanceof IMRedPacketsGrabOverMessage) {
            //重新发红包
            IMRedPacketsGrabOverMessage grabOverMessage = (IMRedPacketsGrabOverMessage) msgObj;
            // The send dialog reopens for the room stored in the finished packet's
            // coin_red_packet.
            showRedPacketsDialog(activity,grabOverMessage.getCoinRedPacket().getRoomId(),activity.getSupportFragmentManager());
        }
        return super.onAudioChatItemClient(activity,msgObj);
    }

    /**
     * Reads grab_user.nickname and shows "<nickname> <localized text>" as a notice. A missing key
     * or bad JSON is only logged, and no notice appears.
     */
    private void receiveRedPacketsGrap(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject grapUser = jsonObject.getJSONObject("grab_user");
            String nickName = grapUser.getString("nickname");
            baseLiveManager.addNotifyMsg(nickName+" "+BaseApp.getInstance().getString(R.string.has_grap_your_redpackets));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 退还红包金额 更新钻石
     */
    private void receiveRedPacketsBackInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject redPacket = jsonObject.getJSONObject("coin_red_packet");
            // The refund is added to the locally cached balance instead of being fetched again. A
            // cached "120" plus back_coin 30 gives "150", and an unparsable cached value counts as
            // 0.
            int backCoin = redPacket.getInt("back_coin");
            String userCoin=(NumberUtils.toInt(
                    HabibiModuleManager.INSTANCE.getUserCenterManager().getUserCoin(),0)+backCoin)+"";
            // The notice is built before the balance update, so a failure in either step skips the
            // update too.
            String notifyMsg=String.format(BaseApp.getInstance().getResources().getString(R.string.red_packet_refund_coins),backCoin+"");
            baseLiveManager.addNotifyMsg(notifyMsg);
            HabibiModuleManager.INSTANCE.getUserCenterManager().updateUserCoin(userCoin);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The chat type is set before handing over, because the chat list uses it to choose how to
     * draw the item.
     */
    private void receiveRedPacketsLuckyInfo(IMRedPacketsGrabLuckyMessage imRedPacketsGrabLuckyMessage) {
        if (imRedPacketsGrabLuckyMessage != null) {
            imRedPacketsGrabLuckyMessage.setChatMsgType(MsgType.MSG_TYPE_RED_PACKETS_GRAB_LUCKY_MSG);
            baseLiveManager.addRedPacketsLuckyMsg(imRedPacketsGrabLuckyMessage);
        }
    }

    private void receiveRedPacketsOverInfo(IMRedPacketsGrabOverMessage imRedPacketsGrabOverMessage) {
        if (imRedPacketsGrabOverMessage != null) {
            imRedPacketsGrabOverMessage.setChatMsgType(MsgType.MSG_TYPE_RED_PACKETS_GRAB_OVER_MSG);
            baseLiveManager.addIMBaseMsg(imRedPacketsGrabOverMessage);
        }
    }

    private IMRedPacketsGrabLuckyMessage buildRedPacketLuckyInfo(String data, String roomId) {
        IMRedPacketsGrabLuckyMessage imRedPacketsGrabLuckyMessage = new IMRedPacketsGrabLuckyMessage();
        try {
            JSONObject jsonObject = new JSONObject(data);
            imRedPacketsGrabLuckyMessage.setRoomId(roomId);
            JSONObject redPacketObject = jsonObject.getJSONObject("coin_red_packet");
            imRedPacketsGrabLuckyMessage.setRedPacketId(redPacketObject.getString("id"));
            JSONObject senderObject = jsonObject.getJSONObject("sender");
            imRedPacketsGrabLuckyMessage.setNickname(senderObject.getString("nickname"));
            imRedPacketsGrabLuckyMessage.setAvatar(senderObject.getString("avatar"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        imRedPacketsGrabLuckyMessage.setChatMsgType(MsgType.MSG_TYPE_RED_PACKETS_MSG);
        return imRedPacketsGrabLuckyMessage;
    }

    /**
     * Always returns a message, never null. If parsing stops partway, the fields set before the
     * failure stay, the rest stay unset, and the chat type is still applied.
     */
    private IMRedPacketsMessage buildRedPacketInfo(String data, String roomId) {
        IMRedPacketsMessage imRedPacketsMessage = new IMRedPacketsMessage();
        try {
            JSONObject jsonObject = new JSONObject(data);
            imRedPacketsMessage.setRoomId(roomId);
            JSONObject redPacketObject = jsonObject.getJSONObject("coin_red_packet");
            imRedPacketsMessage.setRpId(redPacketObject.getString("id"));
            JSONObject senderObject = jsonObject.getJSONObject("sender");
            imRedPacketsMessage.setUserId(senderObject.getString("user_id"));
            imRedPacketsMessage.setNickname(senderObject.getString("nickname"));
            imRedPacketsMessage.setAvatar(senderObject.getString("avatar"));
            imRedPacketsMessage.setStatus(0);
            // user_attributes is a JSON string inside the sender object and is parsed a second
            // time into UserAttributesBean.
            UserAttributesBean attributesBean = ObjUtils.json2Obj(senderObject.getString("user_attributes"), UserAttributesBean.class);
            imRedPacketsMessage.setUserAttributesBean(attributesBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imRedPacketsMessage.setChatMsgType(MsgType.MSG_TYPE_RED_PACKETS_MSG);
        return imRedPacketsMessage;
    }

    /**
     * Only the parsed fields reach addRedPacketsMsg, with the status fixed at 0, so that method
     * builds the chat item itself.
     */
    private void receiveRedPackets(IMRedPacketsMessage imRedPacketsMessage) {
        if (imRedPacketsMessage != null) {
            baseLiveManager.addRedPacketsMsg(imRedPacketsMessage.getUserId(), imRedPacketsMessage.getNickname(), imRedPacketsMessage.getAvatar(), imRedPacketsMessage.getUserAttributesBean(),
                    imRedPacketsMessage.getRpId(), 0, imRedPacketsMessage.getRoomId());
        }
    }


    /**
     * 发红包
     *
     * @param roomId
     */
    public void showRedPacketsDialog(HabibiActivity habibiActivity,String roomId, FragmentManager supportFragmentManager) {
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(habibiActivity);
            return;
        }
        // showSingleDialog is given the caller's fragment manager.
        RedPacketsDialog.newInstance(roomId).showSingleDialog(supportFragmentManager);
    }

    /**
     * 抢红包
     *
     * @param redPacketId
     * @param imRedPacketsMessage
     * @param supportFragmentManager
     */

    public void showGrabRedPacketDialog(HabibiActivity activity,String redPacketId, IMRedPacketsMessage imRedPacketsMessage, FragmentManager supportFragmentManager) {
        // Uses the same login gate as the send dialog. The dialog also gets isLive, so it matches
        // the manager this module chose.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
            return;
        }
        GrabRedPacketDialog.newInstance(redPacketId, imRedPacketsMessage,isLive).showSingleDialog(supportFragmentManager);
    }

    /**
     * Shortcut for chat item taps, which supply the activity's own fragment manager.
     */
    public void openRedPackets(HabibiActivity activity,String redPacketId, IMRedPacketsMessage imRedPacketsMessage) {
        showGrabRedPacketDialog(activity,redPacketId, imRedPacketsMessage, activity.getSupportFragmentManager());
    }
}
