/*
 * Parses raw JSON strings from the IM channel and routes each one down one of three paths. The
 * path is chosen by which top-level field is present. A message with "content" is built into a
 * MessageContent, saved to PeerMessageDB and reported through the callback. A "custom_elem"
 * carrying "format_ver" is decoded with CommonSecurity.decodeXor and dispatched by event code to
 * ApiExecutor, UpgradeVipActivity or ImActionHelper. An older "custom_elem" without it updates the
 * signed-in user's level or diamonds. setCallback must run before parse, because parse ignores
 * every message while the callback is null.
 */
package com.solvora.message.manager;

import android.text.TextUtils;

import com.core.libsecurity.CommonSecurity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.solvora.gobelieve.bean.IMMessageData1010;
import com.solvora.goim.hauhinia.db.IMessage;
import com.solvora.goim.hauhinia.db.PeerMessageDB;
import com.solvora.goim.hauhinia.db.message.Broadcast;
import com.solvora.goim.hauhinia.db.message.Image;
import com.solvora.goim.hauhinia.db.message.Link;
import com.solvora.goim.hauhinia.db.message.MessageContent;
import com.solvora.goim.hauhinia.db.message.PropChange;
import com.solvora.goim.hauhinia.db.message.SystemText;
import com.solvora.goim.hauhinia.db.message.Text;
import com.solvora.goim.hauhinia.db.message.User;
import com.solvora.imaction.ImActionHelper;
import com.solvora.message.api.ApiExecutor;
import com.solvora.message.bean.im.IMMessageDataCustom;
import com.solvora.message.ui.upgrade.UpgradeDialogNewActivity;
import com.solvora.message.ui.upgrade.UpgradeVipActivity;
import com.cynefen.utils.GsonUtils;

import java.util.Date;

import manage.HabibiModuleManager;

import pools.DialogActivityPool;

import util.ExpiredTimeUtils;
import util.Logs;

public class SystemMsgParser {

    /**
     * Sender kinds 1 and 2, matching the senderType values documented on SystemMsgTypeCallback.
     */
    private interface FromType {
        int USER = 1;
        int SYSTEM = 2;
    }

    /**
     * Values of msg_type that parseIMMessage switches on. 3 has no constant here, so a message
     * with msg_type 3 falls to the default branch.
     */
    public interface MessageType {
        int TEXT = 1;//文字消息
        int IMAGE = 2;//图片消息

        int EVENT = 5;//活动消息
        int GAME = 4;//游戏信息
        int LINK = 6;//链接消息
        int BROADCAST_SEARCH_FRIEND = 7;//搜索好友广播消息

        int PROP_CHANGE = 8;//道具变动消息

    }

    /**
     * Plain Gson used for the raw string, sender_info and the IMMessageData1010 wrapper. The
     * decoded custom payload is read with GsonUtils.getLenientGson() instead.
     */
    private Gson gson = new GsonBuilder().create();

    /**
     * Returns without doing anything for an empty string or before a callback is set. Malformed
     * JSON, a missing required field or a wrong type throws inside the handlers. The catch here
     * stops that, so callers never see a failure and only the raw string is logged.
     */
    public void parse(String strMsg) {
        if (!TextUtils.isEmpty(strMsg) && callback != null) {
            try {
                JsonObject msg = this.gson.fromJson(strMsg, JsonObject.class);
                // "content" is checked first, so a message carrying both "content" and
                // "custom_elem" goes only to parseIMMessage.
                if (msg.has(KEY_CONTENT)) {
                    parseIMMessage(msg);
                } else if (msg.has("custom_elem")) {
                    //新消息老消息格式兼容
                    if (msg.has("format_ver")) {
                        parseHabibiNewMessage(msg);
                    } else {
                        parseHabibiMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logs.i("parser", strMsg);
            }
        }
    }

    /**
     * Acts only when user_action is 1003 and event is user_info_changed, and all other payloads
     * are dropped. It also acts only when msg.user_id equals the signed-in user's id, so updates
     * addressed to other users are ignored.
     */
    private void parseHabibiMessage(JsonObject msg) {
        JsonObject custom_elem = msg.getAsJsonObject("custom_elem");
        if (custom_elem.get("user_action").getAsInt() == 1003) {
            JsonObject action_param = custom_elem.get("action_param").getAsJsonObject();

            String event_type = action_param.get(KEY_EVENT).getAsString();
            long timestamp = action_param.get(KEY_TS).getAsLong();

            if (EVENT_USER_INFO_CHANGED.equals(event_type)) {
                JsonObject msg_content = action_param.get("msg").getAsJsonObject();
                String user_id = msg_content.get("user_id").getAsString();
                if (!TextUtils.isEmpty(user_id) && user_id.equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
                    int msg_type = action_param.get(KEY_MSG_TYPE).getAsInt();
                    // A level change whose timestamp fails ExpiredTimeUtils.withinOneDay changes
                    // nothing and shows no dialog. Diamond updates have no such time check.
                    if (msg_type == TYPE_LEVEL && ExpiredTimeUtils.withinOneDay(timestamp)) {
                        int level = msg_content.get("level").getAsInt();
                        // The cached level is set at once, the dialog gets the raw "msg" object as
                        // a string, and refreshUserInfoAndAuthority then reloads the rest from the
                        // user center.
                        HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getUserAttributes().setLevel(level);
                        //show dialog
                        DialogActivityPool.getInstance().startActivity(UpgradeDialogNewActivity.class, action_param.get("msg").toString());
                        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserInfoAndAuthority();
                    } else if (msg_type == TYPE_UPDATE_DIAMOND) {
                        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserDiamonds(null);
                    }
                }
            }
        }
    }

    /**
     * msg_type and sender_type are read before the switch, so a message lacking either throws and
     * ends in parse's catch. sender_info is optional, and sender stays null without it.
     */
    private void parseIMMessage(JsonObject msg) {
        JsonObject content = msg.getAsJsonObject(KEY_CONTENT);
        MessageContent msgContent = null;
        int msgType = msg.get(KEY_MSG_TYPE).getAsInt();
        int senderType = msg.get(KEY_SENDER_TYPE).getAsInt();
        User sender = null;
        if (msg.has(KEY_SENDER_INFO)) {
            sender = gson.fromJson(msg.get(KEY_SENDER_INFO), User.class);
        }
        switch (msgType) {
            case MessageType.TEXT:
                msgContent = Text.newText(content, sender);
                break;
            case MessageType.IMAGE:
                msgContent = Image.newImage(content, sender);
                break;
            // An event is only forwarded to onEventReceived with content.type. msgContent stays
            // null, so nothing is stored and onSystemPeerMsgParsed is not called.
            case MessageType.EVENT:
                int type = content.get("type").getAsInt();
                callback.onEventReceived(senderType, type, sender);
                break;
            case MessageType.LINK:
                msgContent = Link.newLink(content, sender);
                break;
            case MessageType.BROADCAST_SEARCH_FRIEND:
                msgContent = Broadcast.newBroadcast(content, sender);
                break;
            case MessageType.PROP_CHANGE:
                msgContent = PropChange.newPropChange(content, sender);
                break;
            // An unknown type, such as 3 or 9, becomes a SystemText only when a "tip" object is
            // present; otherwise the message is dropped.
            default:
                if (msg.has(KEY_TIP)) {
                    JsonObject tip = msg.getAsJsonObject(KEY_TIP);
                    msgContent = SystemText.newSystemText(tip, sender);
                }
                break;
        }
        if (msgContent != null) {
            // sender and receiver are read only after content exists, so an EVENT message without
            // these fields still completes.
            long senderLong = msg.get(KEY_SENDER).getAsLong();
            long receiverLong = msg.get(KEY_RECEIVER).getAsLong();
            IMessage imMsg = saveAsMsg(senderLong, receiverLong, msgContent);
            callback.onSystemPeerMsgParsed(imMsg, sender);
        }
    }

    /**
     * 解析新格式（带 format_ver）的消息，custom_elem 需先解密
     */
    private void parseHabibiNewMessage(JsonObject msg) {
        // The wrapper carries custom_elem as a string, and decodeXor turns it into the JSON that
        // IMMessageDataCustom is read from.
        String rawCustomJson = gson.fromJson(msg, IMMessageData1010.class).getCustomElem();
        String decodeReadJson = CommonSecurity.decodeXor(rawCustomJson);
        Logs.d("parseHabibiNewMessage", "解密后的custom_elem:" + decodeReadJson);

        IMMessageDataCustom customData = GsonUtils.getLenientGson().fromJson(decodeReadJson, IMMessageDataCustom.class);
        // Event codes are tested in order and the first match wins. Only the VIP branch receives
        // the whole decoded JSON; the others receive getData(). Any code not listed, including one
        // with no constant here, goes to ImActionHelper.handleActionMsg with the full payload.
        if (MSG_SYSTEAM_REWARD_SELF.equals(customData.getEventCode())) {
            //处理首页的弹窗：
            ApiExecutor.getInstance().showRewardDialog(customData.getData());
        } else if (MSG_SYSTEAM_NEW_STAR.equals(customData.getEventCode())) {
            ApiExecutor.getInstance().showNewStarDialog(customData.getData());
        } else if (MSG_SYSTEAM_ALL_STATIONS.equals(customData.getEventCode())) {
            ApiExecutor.getInstance().showAllStations(customData.getData());
        } else if (MSG_SYSTEAM_ALL_STATIONS_REDGIFT.equals(customData.getEventCode())) {
            //点亮全站礼物
            ApiExecutor.getInstance().showAllStationsBoxGift(customData.getData());
        } else if (customData.getEventCode().equals(MSG_UPGRADE_VIP)) {
            //升级VIP提示
            UpgradeVipActivity.launch(decodeReadJson);
        } else if (MSG_SYSTEAM_UPDATE_IM.equals(customData.getEventCode())) {
            ApiExecutor.getInstance().closeIMConnect(customData.getData());
        } else if (MSG_SYSTEAM_LOGOUT.equals(customData.getEventCode())) {
            ApiExecutor.getInstance().loginOut(customData.getData());
        } else {
            ImActionHelper.handleActionMsg(customData.getEventCode(), customData);
        }
    }

    /**
     * Receives the two results of parseIMMessage. Both methods run on whatever thread called
     * parse.
     */
    public interface SystemMsgTypeCallback {
        // senderType: 1: 用户 2:系统消息
        void onEventReceived(int senderType, int type, User sender);

        void onSystemPeerMsgParsed(IMessage systemPeerMsg, User sender);
    }

    /**
     * Null until setCallback. Because parse checks it up front, the handlers call it without
     * checking again.
     */
    private SystemMsgTypeCallback callback;

    public void setCallback(SystemMsgTypeCallback callback) {
        this.callback = callback;
    }

    /**
     * JSON field names. KEY_MSG_TYPE is used for both the top-level IM message field and the
     * action_param field in parseHabibiMessage.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TS = "timestamp";
    private static final String KEY_SENDER = "sender";
    private static final String KEY_RECEIVER = "receiver";
    private static final String KEY_MSG_TYPE = "msg_type";
    private static final String KEY_SENDER_INFO = "sender_info";
    private static final String KEY_SENDER_TYPE = "sender_type";
    private static final String KEY_TIP = "tip";
    private static final String KEY_EVENT = "event";

    /**
     * Compared with action_param.event; it is the only event parseHabibiMessage handles.
     */
    private static final String EVENT_USER_INFO_CHANGED = "user_info_changed";

    //level
    private static final int TYPE_LEVEL = 1001;
    private static final int TYPE_MEDAL = 1002;
    /**
     * msg_type values inside action_param. 1001 selects the level branch and 1003 selects the
     * diamond refresh.
     */
    private static final int TYPE_UPDATE_DIAMOND = 1003;

    /**
     * Stamps the message with the current time in seconds, inserts it into PeerMessageDB under the
     * sender id, and returns the same object for the callback.
     */
    private IMessage saveAsMsg(long sender, long receiver, MessageContent msgContent) {
        IMessage msg = new IMessage();
        msg.timestamp = now();
        msg.sender = sender;
        msg.receiver = receiver;
        msg.content = msgContent;
        PeerMessageDB.getInstance().insertMessage(msg, msg.sender);
        return msg;
    }

    /**
     * Divides milliseconds by 1000, then narrows to int. For example, 1,700,000,000,123 ms gives
     * 1,700,000,000.
     */
    private int now() {
        Date date = new Date();
        long t = date.getTime();
        return (int) (t / 1000);
    }

    //全站福利
    private static final String MSG_SYSTEAM_ALL_STATIONS = "20100210";
    //全站礼物
    private static final String MSG_SYSTEAM_ALL_STATIONS_REDGIFT = "20100211";
    //新首次注册奖励
    private static final String MSG_SYSTEAM_REWARD_SELF = "20200001";

    /**
     * Event codes are plain strings compared with IMMessageDataCustom.getEventCode().
     */
    private static final String MSG_SYSTEAM_NEW_STAR = "20200002";
    //注销用户
    private static final String MSG_SYSTEAM_LOGOUT = "20500002";
    private static final String MSG_SYSTEAM_UPDATE_IM = "20500001";
    private static final String MSG_UPGRADE_VIP = "20200003";
}
