package com.solvora.gobelieve;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cynefen.common.ui.news.base.BaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.audio.ui.games.game.luckynumber.LuckyNumberIMBean;
import com.solvora.gobelieve.bean.IMBaseMessageData;
import com.solvora.gobelieve.bean.IMMessageDataEncode;
import com.solvora.gobelieve.model.Sender;
import com.solvora.gobelieve.model.SourceUser;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.message.api.MessageSDK;
import com.solvora.model.UserAttributesBean;
import com.solvora.moduleim.R;
import com.solvora.newim.BaseLiveManager;
import com.solvora.newim.callback.ConnectStateCallback;
import com.solvora.newim.callback.IMChatInputListener;
import com.solvora.newim.callback.IMGameMsgCallback;
import com.solvora.newim.callback.IMHistoryMsgCallback;
import com.solvora.newim.callback.IMMsgAddCallback;
import com.solvora.newim.callback.IMReportImageCallback;
import com.solvora.newim.callback.IMSendTypeCallback;
import com.solvora.newim.callback.IMStatusCallback;
import com.solvora.newim.callback.IMUploadImageCallback;
import com.solvora.newim.callback.OprateMsgCallback;
import com.solvora.newim.model.IMAccountInfo;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMEmotionMessage;
import com.solvora.newim.model.IMGiftMessage;
import com.solvora.newim.model.IMGiftboxMessage;
import com.solvora.newim.model.IMImageMessage;
import com.solvora.newim.model.IMKtvMessage;
import com.solvora.newim.model.IMNewUserSendGiftMessage;
import com.solvora.newim.model.IMRedPacketsGrabLuckyMessage;
import com.solvora.newim.model.IMRedPacketsMessage;
import com.solvora.newim.model.IMSkillMessage;
import com.solvora.newim.model.IMTextMessage;
import com.solvora.newim.model.LuckyWheelGameEventMsg;
import com.solvora.newim.utils.IMImageUtil;
import com.cynefen.utils.GsonUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.AudienceInfo;
import standin.im.ImServer;
import util.Logs;
import util.ResUtils;
import util.ToastUtils;
import util.UIThreadUtils;

/**
 * Room IM of the voice rooms, over the GoIM room group of the room.
 * <p>
 * Room packet format: each packet is a JSON object {"kind": K, "data": D} where D is JSON text.
 * <ul>
 * <li>"operate": D is an IMMessageData {"event","msg","timestamp"} → OprateMsgCallback.onOprateMsg(D, false)</li>
 * <li>"custom": D is an IMMessageDataCustom {"event_code","data","room_id"} → onOprateMsg(D, true)</li>
 * <li>"chat": D is a chat line, an IMTextMessage {"user_id","nickname","avatar","gender","from_type",
 * "chat_msg_type","text","room_id"}, for a picture (chat_msg_type 5) an IMImageMessage that adds
 * {"url","width","height"}, for a gift (7, or 40 for a blind box) an IMGiftMessage that adds
 * {"gift_url"} → shown through the IMMsgAddCallback</li>
 * <li>"cmd": D is an IMBaseMessage (chat_msg_type 35: an IMEmotionMessage with "animation") → onCMDMsg</li>
 * <li>"danmaku": D is an IMTextMessage → onDanmakuMsg</li>
 * <li>"game": D is a game event {"event","room_id","msg"} → IMGameMsgCallback.onGameMsg(D)</li>
 * </ul>
 * A packet of any other kind goes to onUnsupportMsg with its "version" object ({"tip"}).
 * History replays "chat" packets as lines and offers "operate" packets to the IMHistoryMsgCallback.
 * Callbacks run on the IM thread; chat lines reach the IMMsgAddCallback on the UI thread.
 */
public class GoIMAudioManager extends BaseLiveManager {
    /**
     * Join failure code: the message SDK has not been started (no user connected).
     */
    public static final int CODE_NOT_CONNECTED = 1001;
    private static final String TAG = "GoIMAudioManager";
    /**
     * The upload type of a chat picture, as the upload token service knows it.
     */
    private static final int UPLOAD_TYPE_CHAT_IMAGE = 1;
    private static final GoIMAudioManager instance = new GoIMAudioManager();

    private final Gson gson = GsonUtils.getLenientGson();
    private Sender sender;
    private String roomId;

    public static GoIMAudioManager getInstance() {
        return instance;
    }

    /**
     * The IM account of a voice room: its IM group is the room id.
     */
    public static IMAccountInfo accountFor(String roomId) {
        return new IMAccountInfo(roomId);
    }

    private final ImServer.RoomListener roomListener = new ImServer.RoomListener() {
        @Override
        public void onRoomPacket(String packetRoomId, String packet) {
            try {
                handlePacket(gson.fromJson(packet, IMBaseMessageData.class));
            } catch (Exception e) {
                Logs.e(TAG, "bad room packet: " + packet);
            }
        }
    };

    /**
     * The server dropped the link: 4. It took it back: the client reconnects (3) and is connected
     * again (2).
     */
    private final ImServer.LinkListener linkListener = new ImServer.LinkListener() {
        @Override
        public void onLinkChange(boolean up) {
            if (up) {
                notifyConnectState(3);
                notifyConnectState(2);
            } else {
                notifyConnectState(4);
            }
        }
    };

    private final IMChatInputListener inputListener = new IMChatInputListener() {
        @Override
        public void onSendText(String text) {
            IMSendTypeCallback callback = imSendTypeCallback;
            if (callback == null || callback.onIMSendMsg(MsgType.MSG_TYPE_TEXT, text)) {
                postTextMsg(text);
            }
        }

        @Override
        public void onSendImage(String path) {
            IMSendTypeCallback callback = imSendTypeCallback;
            if (callback == null || callback.onIMSendMsg(MsgType.MSG_TYPE_PICTURE, path)) {
                postImageMsg(path);
            }
        }
    };

    private void handlePacket(IMBaseMessageData packet) {
        if (packet == null) {
            return;
        }
        String kind = packet.getKind();
        String data = packet.getData();
        OprateMsgCallback[] callbacks = msgCallbacks.toArray(new OprateMsgCallback[0]);
        if ("operate".equals(kind) || "custom".equals(kind)) {
            for (OprateMsgCallback callback : callbacks) {
                callback.onOprateMsg(data, "custom".equals(kind));
            }
        } else if ("chat".equals(kind)) {
            addLine(parseChat(data));
        } else if ("cmd".equals(kind)) {
            IMBaseMessage message = parseCmd(data);
            for (OprateMsgCallback callback : callbacks) {
                callback.onCMDMsg(message);
            }
        } else if ("danmaku".equals(kind)) {
            IMTextMessage message = gson.fromJson(data, IMTextMessage.class);
            for (OprateMsgCallback callback : callbacks) {
                callback.onDanmakuMsg(message);
            }
        } else if ("game".equals(kind)) {
            IMGameMsgCallback callback = imGameMsgCallback;
            if (callback != null) {
                callback.onGameMsg(data);
            }
        } else {
            for (OprateMsgCallback callback : callbacks) {
                callback.onUnsupportMsg(packet.getVersion());
            }
        }
    }

    private IMBaseMessage parseChat(String data) {
        JsonObject json = gson.fromJson(data, JsonObject.class);
        JsonElement type = json.get("chat_msg_type");
        int chatMsgType = type == null ? 0 : type.getAsInt();
        if (chatMsgType == MsgType.MSG_TYPE_PICTURE) {
            return gson.fromJson(json, IMImageMessage.class);
        } else if (chatMsgType == MsgType.MSG_TYPE_GIFT || chatMsgType == MsgType.MSG_TYPE_GIFT_BLIND) {
            return gson.fromJson(json, IMGiftMessage.class);
        }
        return gson.fromJson(json, IMTextMessage.class);
    }

    private IMBaseMessage parseCmd(String data) {
        JsonObject json = gson.fromJson(data, JsonObject.class);
        JsonElement type = json.get("chat_msg_type");
        if (type != null && type.getAsInt() == MsgType.MSG_TYPE_EXPRESSION) {
            return gson.fromJson(json, IMEmotionMessage.class);
        }
        if (json.has("ktv_event")) { // a KTV command
            return gson.fromJson(json, IMKtvMessage.class);
        }
        return gson.fromJson(json, IMBaseMessage.class);
    }

    /**
     * Shows the line in the chat list, on the UI thread.
     */
    private void addLine(final IMBaseMessage message) {
        if (message == null) {
            return;
        }
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                IMMsgAddCallback callback = imMsgAddCallback;
                if (callback != null) {
                    callback.addMsg(message);
                }
            }
        });
    }

    /**
     * Sends a packet to the joined room; false when no room is joined.
     */
    private boolean sendPacket(String kind, String data) {
        String current = roomId;
        if (current == null) {
            Logs.w(TAG, "not in a room, " + kind + " packet dropped");
            return false;
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("kind", kind);
        packet.addProperty("data", data);
        ImServer.getInstance().sendRoomPacket(current, packet.toString());
        return true;
    }

    private void notifyConnectState(int status) {
        ConnectStateCallback[] callbacks;
        synchronized (connectCallbacks) {
            callbacks = connectCallbacks.toArray(new ConnectStateCallback[0]);
        }
        for (ConnectStateCallback callback : callbacks) {
            callback.onConnected(status);
        }
    }

    /**
     * The sender given at join or by updateSender, else the user MessageSDK was started with.
     */
    private Sender currentSender() {
        if (sender == null && MessageSDK.isInit()) {
            return messageSdkUser();
        }
        return sender;
    }

    /**
     * The user MessageSDK was started with, as a sender.
     */
    public static Sender messageSdkUser() {
        return new Sender(String.valueOf(MessageSDK.getUid()), MessageSDK.getNickname(), MessageSDK.getAvatar(), String.valueOf(MessageSDK.getSex()));
    }

    private static <T extends IMBaseMessage> T line(T message, int type, String text) {
        message.setChatMsgType(type);
        message.setText(text);
        return message;
    }

    private static <T extends IMBaseMessage> T fromSender(T message, Sender from) {
        if (from != null) {
            message.setUserId(from.getUserId());
            message.setNickname(from.getNickname());
            message.setAvatar(from.getAvatar());
            message.setGender(from.getGender());
        }
        return message;
    }

    private static <T extends IMBaseMessage> T fromAudience(T message, AudienceInfo user) {
        message.setUserId(String.valueOf(user.getUserId()));
        message.setNickname(user.getNickname());
        message.setAvatar(user.getAvatar());
        message.setGender(user.getGender());
        return message;
    }

    private static String jsonString(JsonObject json, String key) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public IMChatInputListener getImInputListener() {
        return inputListener;
    }

    @Override
    public Sender getSender() {
        return currentSender();
    }

    /**
     * Joins the room group named by imAccountInfo. Without a started MessageSDK the join fails with
     * CODE_NOT_CONNECTED. On success ConnectStateCallback gets 2 and, when pullHistoryMsg, the
     * room's past packets are replayed through historyMsgCallback.
     */
    @Override
    public void joinLiveRoom(IMAccountInfo imAccountInfo, Sender sender, OprateMsgCallback msgCallback, ConnectStateCallback connectStateCallback, IMStatusCallback imStatusCallback, boolean pullHistoryMsg) {
        this.pullHistoryMsg = pullHistoryMsg;
        setImAccountInfo(imAccountInfo);
        this.sender = sender;
        if (msgCallback != null) {
            registerMsgCallback(msgCallback);
        }
        if (connectStateCallback != null) {
            registerConnCallback(connectStateCallback);
        }
        if (!MessageSDK.isInit()) {
            if (imStatusCallback != null) {
                imStatusCallback.onFailed(CODE_NOT_CONNECTED);
            }
            return;
        }
        List<String> history;
        try {
            if (roomId != null) {
                ImServer.getInstance().leaveRoom(roomId, roomListener);
            }
            roomId = imAccountInfo.getRoomId();
            // Taken before joining, so a packet arriving meanwhile is not shown twice.
            history = pullHistoryMsg ? ImServer.getInstance().history(roomId) : null;
            ImServer.getInstance().joinRoom(roomId, roomListener);
            ImServer.getInstance().watchLink(MessageSDK.getUid(), linkListener);
        } catch (Exception e) {
            roomId = null;
            if (imStatusCallback != null) {
                imStatusCallback.onException(e);
            }
            return;
        }
        notifyConnectState(2);
        if (history != null) {
            List<JsonObject> packets = new ArrayList<>();
            for (String packet : history) {
                packets.add(gson.fromJson(packet, JsonObject.class));
            }
            historyMsgCallback(packets);
        }
    }

    @Override
    public void postTextMsg(String msg) {
        postTextMsg(msg, currentSender());
    }

    /**
     * The line comes back from the room like everyone's; if no room is joined it is shown at once,
     * marked as not sent.
     */
    @Override
    public void postTextMsg(String msg, Sender sender) {
        IMTextMessage message = fromSender(line(new IMTextMessage(), MsgType.MSG_TYPE_TEXT, msg), sender);
        message.setRoomId(roomId);
        if (!sendPacket("chat", gson.toJson(message))) {
            message.setSendFailed(true);
            addLine(message);
        }
    }

    /**
     * Uploads the picture, then sends its line to the room and reports the picture (its address
     * and the file's MD5); a failed upload is told and sends nothing.
     */
    private void postImageMsg(final String path) {
        final Sender from = currentSender();
        IMImageUtil.upLoadImage(BaseApp.getInstance(), path, UPLOAD_TYPE_CHAT_IMAGE, new IMUploadImageCallback() {
            @Override
            public void onProgressChanged(int total, int progress) {
            }

            @Override
            public void onEnd(String url) {
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShortToast(R.string.im_image_send_failed);
                    return;
                }
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, size);
                IMImageMessage message = fromSender(line(new IMImageMessage(), MsgType.MSG_TYPE_PICTURE, ResUtils.getString(R.string.im_picture)), from);
                message.setUrl(url);
                message.setWidth(size.outWidth);
                message.setHeight(size.outHeight);
                message.setRoomId(roomId);
                if (sendPacket("chat", gson.toJson(message))) {
                    IMReportImageCallback report = imReportImageCallback;
                    if (report != null) {
                        report.onReportImage(url, md5(path));
                    }
                }
            }
        });
    }

    private static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return String.format(Locale.US, "%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * msg is the text; the line's room is the current room, the one to change away from.
     */
    @Override
    public void addFastChangeRoom(String msg) {
        IMTextMessage message = line(new IMTextMessage(), MsgType.MSG_TYPE_FAST_CHANGE_ROOM, msg);
        message.setRoomId(roomId);
        addLine(message);
    }

    @Override
    public void resendMessage(IMBaseMessage msg) {
        msg.setSendFailed(false);
        if (msg instanceof IMTextMessage) {
            ((IMTextMessage) msg).setRoomId(roomId);
        }
        if (!sendPacket("chat", gson.toJson(msg))) {
            msg.setSendFailed(true);
            addLine(msg);
        }
    }

    @Override
    public void refreshMsg() {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                IMMsgAddCallback callback = imMsgAddCallback;
                if (callback != null) {
                    callback.refreshMsg();
                }
            }
        });
    }

    /**
     * Leaves the room group and drops the message and connection callbacks.
     */
    @Override
    public void quitGroupRoom() {
        if (roomId != null) {
            ImServer.getInstance().leaveRoom(roomId, roomListener);
            roomId = null;
        }
        removeAllMsgCallback();
        removeAllConnCallback();
    }

    /**
     * Leaves the room and drops every callback, the UI ones included, and the sender.
     */
    @Override
    public void leaveLiveRoom() {
        quitGroupRoom();
        removeUIListener();
        removeImGameMsgCallback();
        removeIMHistoryMsgCallback();
        setImAccountInfo(null);
        sender = null;
    }

    @Override
    public void addSkillMsg(String msg, int skill_color) {
        addLine(line(new IMSkillMessage(skill_color), MsgType.MSG_TYPE_SKILL_GAME_MSG, msg));
    }

    @Override
    public void addWelcomeMsg(AudienceInfo audienceInfo) {
        addLine(fromAudience(line(new IMNewUserSendGiftMessage(audienceInfo), MsgType.MSG_TYPE_NEW_USER_WELCOME,
                ResUtils.getString(R.string.im_welcome_new_user, audienceInfo.getNickname())), audienceInfo));
    }

    @Override
    public void addUserEnterMsg(String msg) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_ENTER, msg));
    }

    @Override
    public void addTopicMsg(String msg, boolean isHot) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_TOPIC, isHot ? ResUtils.getString(R.string.im_topic_hot, msg) : msg));
    }

    @Override
    public void addCreateRoomGuidMsg(String msg) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_CREATE_ROOM_GUID, msg));
    }

    @Override
    public void addActivityMsg(String msg, String roomId, String ownerId) {
        IMTextMessage message = line(new IMTextMessage(), MsgType.MSG_TYPE_ACTIVITY, msg);
        message.setRoomId(roomId);
        message.setUserId(ownerId);
        addLine(message);
    }

    @Override
    public void addConventionMsg(String msg) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_SYSTEM, msg));
    }

    @Override
    public void addFollowRemind() {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_FOLLOW_REMIND, ResUtils.getString(R.string.im_follow_remind)));
    }

    @Override
    public void addFindFriendsMsg() {
        IMTextMessage message = line(new IMTextMessage(), MsgType.MSG_TYPE_FIND_FRIENDS, ResUtils.getString(R.string.im_find_friends));
        message.setRoomId(roomId);
        addLine(message);
    }

    @Override
    public void addGreetRemind() {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_GREET_REMIND, ResUtils.getString(R.string.im_greet_remind)));
    }

    @Override
    public void addNotifyMsg(String msg) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_SYSTEM, msg));
    }

    @Override
    public void addAnswerRankMsg(String msg) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_ANSWER_RANK, msg));
    }

    @Override
    public void addTextMsg(String msg, JsonObject jsonObject) {
        addTextMsg(msg, jsonObject, 0);
    }

    /**
     * jsonObject carries the user the line is about ("uid", "nickname", "avatar_url", "gender");
     * sourType becomes the line's from type.
     */
    @Override
    public void addTextMsg(String msg, JsonObject jsonObject, int sourType) {
        IMTextMessage message = line(new IMTextMessage(), MsgType.MSG_TYPE_TEXT, msg);
        message.setUserId(jsonString(jsonObject, "uid"));
        message.setNickname(jsonString(jsonObject, "nickname"));
        message.setAvatar(jsonString(jsonObject, "avatar_url"));
        message.setGender(jsonString(jsonObject, "gender"));
        message.setFromType(sourType);
        message.setRoomId(roomId);
        addLine(message);
    }

    @Override
    public void postCustomEncodeMsg(IMMessageDataEncode imMessageDataEncode) {
        JsonObject custom = new JsonObject();
        custom.addProperty("event_code", imMessageDataEncode.getEventCode());
        custom.addProperty("data", imMessageDataEncode.getData());
        custom.addProperty("room_id", roomId);
        sendPacket("custom", custom.toString());
    }

    @Override
    public void addGiftboxMsg(IMGiftboxMessage imGiftboxMessage) {
        imGiftboxMessage.setChatMsgType(MsgType.MSG_TYPE_GIFT_BOX_MSG);
        addLine(imGiftboxMessage);
    }

    /**
     * Parameters in the order RedPacketsModule passes them: the sender, the lucky bag id, its
     * status and its room.
     */
    @Override
    public void addRedPacketsMsg(String userId, String nickName, String avatar, UserAttributesBean userAttributes,
                                 String rpId, int status, String roomId) {
        IMRedPacketsMessage message = line(new IMRedPacketsMessage(), MsgType.MSG_TYPE_RED_PACKETS_MSG, ResUtils.getString(R.string.im_red_packet));
        message.setUserId(userId);
        message.setNickname(nickName);
        message.setAvatar(avatar);
        message.setUserAttributesBean(userAttributes);
        message.setRpId(rpId);
        message.setStatus(status);
        message.setRoomId(roomId);
        addLine(message);
    }

    /**
     * KTV commands go to the room as "cmd" packets.
     */
    @Override
    public void postKtvMsg(IMKtvMessage imKtvMessage) {
        fromSender(imKtvMessage, currentSender());
        sendPacket("cmd", gson.toJson(imKtvMessage));
    }

    @Override
    public void addLuckyWheelMsg(boolean isSelf, String name, String prizeName) {
        String text = isSelf ? ResUtils.getString(R.string.im_lucky_wheel_self, prizeName)
                : ResUtils.getString(R.string.im_lucky_wheel_other, name, prizeName);
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_LUCKYWHEEL, text));
    }

    @Override
    public void postGameEventMsg(LuckyWheelGameEventMsg luckyWheelGameEventMsg) {
        sendPacket("game", gson.toJson(luckyWheelGameEventMsg));
    }

    @Override
    public void addRedPacketsLuckyMsg(IMRedPacketsGrabLuckyMessage imRedPacketsLuckyMessage) {
        imRedPacketsLuckyMessage.setChatMsgType(MsgType.MSG_TYPE_RED_PACKETS_GRAB_LUCKY_MSG);
        if (imRedPacketsLuckyMessage.getText() == null) {
            imRedPacketsLuckyMessage.setText(ResUtils.getString(R.string.im_red_packet_lucky));
        }
        addLine(imRedPacketsLuckyMessage);
    }

    /**
     * Rolls a die (1 to 6) and sends the result to the room.
     */
    @Override
    public void postDicesMsg() {
        int point = random.nextInt(6) + 1;
        IMTextMessage message = fromSender(line(new IMTextMessage(), MsgType.MSG_TYPE_DICES, ResUtils.getString(R.string.im_dice, point)), currentSender());
        message.setRoomId(roomId);
        sendPacket("chat", gson.toJson(message));
    }

    /**
     * jsonObject: "type" (1 truth, otherwise dare) and "content"; the line is the current user's when
     * isSelf, otherwise the user named by "user_id", "nickname" and "avatar".
     */
    @Override
    public void postTruthDare(JsonObject jsonObject, boolean isSelf) {
        String type = jsonString(jsonObject, "type");
        IMBaseMessage message = line(new IMBaseMessage(), "1".equals(type) ? MsgType.MSG_TYPE_TRUTH : MsgType.MSG_TYPE_DARE,
                jsonString(jsonObject, "content"));
        if (isSelf) {
            fromSender(message, currentSender());
        } else {
            message.setUserId(jsonString(jsonObject, "user_id"));
            message.setNickname(jsonString(jsonObject, "nickname"));
            message.setAvatar(jsonString(jsonObject, "avatar"));
        }
        addLine(message);
    }

    /**
     * Sends a mic emotion to the room as a "cmd" packet (chat type 35); imageUrl is the animation.
     */
    @Override
    public void postEmotionMicMsg(String emotionMicId, String toUserid, String imageUrl) {
        IMEmotionMessage message = fromSender(line(new IMEmotionMessage(), MsgType.MSG_TYPE_EXPRESSION, null), currentSender());
        message.setEmotionId(emotionMicId);
        message.setToUserId(toUserid);
        message.setAnimation(imageUrl);
        sendPacket("cmd", gson.toJson(message));
    }

    @Override
    public void addSuperTreasureRewardMsg(String propName, SourceUser sourceUser) {
        IMBaseMessage message = line(new IMBaseMessage(), MsgType.MSG_TYPE_SUPER_TREASURE_REWARD, ResUtils.getString(R.string.im_super_treasure_reward, propName));
        message.setUserId(sourceUser.getUserId());
        message.setNickname(sourceUser.getNickname());
        message.setAvatar(sourceUser.getAvatar());
        addLine(message);
    }

    @Override
    public void addLuckyNumberMsg(LuckyNumberIMBean luckyNumberIMBean) {
        IMBaseMessage message = line(new IMBaseMessage(), MsgType.MSG_TYPE_LUCKY_NUMBER, ResUtils.getString(R.string.im_lucky_number, luckyNumberIMBean.getNumber()));
        message.setUserId(luckyNumberIMBean.getUserId());
        message.setNickname(luckyNumberIMBean.getNickname());
        message.setAvatar(luckyNumberIMBean.getAvatar());
        addLine(message);
    }

    @Override
    public void addNewUserSendGift(AudienceInfo sourceUser) {
        addLine(fromAudience(line(new IMNewUserSendGiftMessage(sourceUser), MsgType.MSG_TYPE_NEW_USER_SEND_GIFT,
                ResUtils.getString(R.string.im_new_user_send_gift, sourceUser.getNickname())), sourceUser));
    }

    @Override
    public void addReturnGiftMsg(AudienceInfo sourceUser) {
        addLine(fromAudience(line(new IMNewUserSendGiftMessage(sourceUser), MsgType.MSG_TYPE_NEW_USER_RETURN_GIFT,
                ResUtils.getString(R.string.im_return_gift, sourceUser.getNickname())), sourceUser));
    }

    @Override
    public void addIMBaseMsg(IMBaseMessage imBaseMessage) {
        addLine(imBaseMessage);
    }

    /**
     * msg is the tip to show; without one a general "not supported" line is shown.
     */
    @Override
    public void addUnsupportMsg(String msg) {
        addLine(line(new IMBaseMessage(), MsgType.MSG_TYPE_SYSTEM, msg != null ? msg : ResUtils.getString(R.string.im_unsupported)));
    }

    /**
     * The room's lines go out as this sender from now on; in a room, the IM link watched is that of
     * the user MessageSDK was started with.
     */
    @Override
    public void updateSender(Sender sender) {
        this.sender = sender;
        if (roomId != null) {
            ImServer.getInstance().watchLink(MessageSDK.getUid(), linkListener);
        }
    }

    /**
     * A voice room sends every member the same messages, whatever the role.
     */
    @Override
    public void updateReceiverRole(boolean isAnchor) {
    }

    /**
     * Replays past room packets: "chat" packets as they are, "operate" packets through the
     * IMHistoryMsgCallback (which turns them into lines or skips them). Other kinds are not
     * replayed.
     */
    @Override
    public void historyMsgCallback(List<JsonObject> msgList) {
        IMHistoryMsgCallback historyCallback = imHistoryMsgCallback;
        for (JsonObject packet : msgList) {
            String kind = jsonString(packet, "kind");
            String data = jsonString(packet, "data");
            if ("chat".equals(kind)) {
                addLine(parseChat(data));
            } else if ("operate".equals(kind) && historyCallback != null) {
                addLine(historyCallback.handleHistoryMsg(data));
            }
        }
    }
}
