/*
 * Connects the IM service and the audio engine to the room screen. A single process-wide instance
 * holds anonymous listener objects; other code fetches them through the getters and registers
 * them. Each listener turns incoming events into calls on the one IRoomCallBacks set by init, and
 * most of that forwarding is skipped while no callbacks are set. Some handlers still act on their
 * own through RoomModel, MicModel, TopicModel or ARManager: stealth muting, topic updates and send
 * gating. Game messages are filtered by room id and sent on to per-game helpers, and outgoing
 * sends pass through login, forbid and rate checks.
 */
package com.solvora.audio.ui.room.callback;

import agora.AudioEventHandler;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.google.gson.Gson;
import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.bean.AudioUserInfo;
import com.solvora.audio.feature.music.event.FinishMusicActivityEvent;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.ui.games.game.anchorPK.AnchorPKHelper;
import com.solvora.audio.ui.games.game.answer.AnswerHelper;
import com.solvora.audio.ui.games.game.luckywheel.LuckyWheelHelper;
import com.solvora.audio.ui.games.game.topic.TopicModel;
import com.solvora.audio.ui.games.game.topic.TopicUtils;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.ktv.main.model.KtvModel;
import com.solvora.audio.ui.room.mic.model.MicModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.audio.utils.AudioConstants;
import com.solvora.gobelieve.bean.IMBaseMessageData;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;
import com.solvora.newim.callback.ConnectStateCallback;
import com.solvora.newim.callback.IMGameMsgCallback;
import com.solvora.newim.callback.IMHistoryMsgCallback;
import com.solvora.newim.callback.IMReportImageCallback;
import com.solvora.newim.callback.IMSendTypeCallback;
import com.solvora.newim.callback.IMStatusCallback;
import com.solvora.newim.callback.OprateMsgCallback;
import com.solvora.newim.model.IMBaseMessage;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.utils.GsonUtils;

import io.agora.rtc2.IRtcEngineEventHandler;

import manage.HabibiModuleManager;

import model.AudienceInfo;

import org.json.JSONObject;

import util.BrushScreenManager;
import util.Logs;
import util.ResUtils;
import util.ToastUtils;
import util.UIThreadUtils;

public class RoomCallbacks {
    private final String TAG = "RoomCallbacks";
    /**
     * Created lazily by getInstance. After clear, the next getInstance builds a fresh object with
     * no callbacks set and new listener instances.
     */
    private static RoomCallbacks instance;
    /**
     * The single receiver for all forwarded events. Each init call replaces it rather than adding
     * another, and init(null) turns most forwarding off again.
     */
    private IRoomCallBacks iRoomCallBacks;

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static RoomCallbacks getInstance() {
        if (instance == null) {
            synchronized (RoomCallbacks.class) {
                if (instance == null) {
                    instance = new RoomCallbacks();
                }
            }
        }
        return instance;
    }

    /**
     * Only the static reference is reset. Listeners already handed out still belong to the old
     * instance and keep using its iRoomCallBacks.
     */
    public void clear() {
        instance = null;
    }

    public void init(IRoomCallBacks iCallBacks) {
        iRoomCallBacks = iCallBacks;
    }

    /**
     * Parses raw IM payloads with a lenient Gson, so loosely formed JSON still parses. Custom
     * messages are read as IMMessageDataCustom and all others as IMMessageData.
     */
    private OprateMsgCallback oprateMsgCallback = new OprateMsgCallback() {

        @Override
        public void onOprateMsg(String msg, boolean isCustom) {
            // Parse or handler exceptions are caught and printed here, so they never reach the IM
            // code that delivered the message.
            try {
                Logs.i(TAG, "==========>imservice audio room msg: " + msg);
                Gson gson = GsonUtils.getLenientGson();
                if (isCustom) {
                    if (iRoomCallBacks != null) {
                        IMMessageDataCustom messageData = gson.fromJson(msg, IMMessageDataCustom.class);
                        // Gson can return null, for example for an empty payload, and such
                        // messages are dropped without a call.
                        if (messageData != null) {
                            iRoomCallBacks.onCallBackHandleCustomMessage(messageData);
                        }
                    }
                } else {
                    if (iRoomCallBacks != null) {
                        IMMessageData messageData = gson.fromJson(msg, IMMessageData.class);
                        if (messageData != null) {
                            iRoomCallBacks.onCallBackHandleMessage(messageData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDanmakuMsg(IMBaseMessage message) {
            if (iRoomCallBacks != null) {
                iRoomCallBacks.onCallBackHandleDanmakuMsg(message);
            }
        }

        @Override
        public void onUnsupportMsg(IMBaseMessageData.Version version) {
            // A null version is ignored. Otherwise only its tip text is passed on.
            if (iRoomCallBacks != null && version != null) {
                iRoomCallBacks.onCallBackHandleUnsupportMessage(version.getTip());
            }
        }

        @Override
        public void onCMDMsg(IMBaseMessage message) {
            if (iRoomCallBacks != null) {
                iRoomCallBacks.onCallBackHandleCMDMsg(message);
            }
        }
    };

    public OprateMsgCallback getOprateMsgCallback() {
        return oprateMsgCallback;
    }

    /**
     * Engine listener. It records the local uid on join, and volume reports (type 8) drive both
     * the speaking animation and stealth-speaker detection.
     */
    private AudioEventHandler agEventHandler = new AudioEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logs.i(TAG, "MyEngineEventHandler audio room join channel succ");
            // An id that RoomModel already holds is kept. Only a zero id is replaced by the uid
            // from the join. Volume reports later map uid 0 to this stored id.
            if (RoomModel.getInstance().getUserId() == 0) {
                RoomModel.getInstance().setUserId(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }

        @Override
        public void onExtraCallback(int type, Object... data) {
            // Type 9 carries an int code in data[0], which is passed to onAgoraError. data[0] is
            // cast without checks, so each type must arrive with the expected payload.
            if (type == 9) {
                int code = (int) data[0];
                if (iRoomCallBacks != null) {
                    iRoomCallBacks.onAgoraError(code);
                }
            } else if (type == 18) {
                int soundId = (int) data[0];
            } else if (type == 8) {
                // The array holds one entry per reported speaker, and each entry goes through two
                // independent passes below.
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                if (speakers != null) {
                    for (int i = 0; i < speakers.length; i++) {
                        IRtcEngineEventHandler.AudioVolumeInfo user = speakers[i];
                        // Only volumes above 10 start the animation, and this method never sends
                        // false. For example, uid 42 at volume 30 seated at position 3 gives
                        // onCallBackUpdateSpeakingAnim(3, true).
                        if (user.volume > 10) {
                            int uid = user.uid;
                            // Here uid 0 is treated as the local user, whose id was stored on
                            // join.
                            if (user.uid == 0) {
                                uid = RoomModel.getInstance().getUserId();
                            }
                            MicModel micModel = RoomHelper.getInstance().getMicModel();
                            int position;
                            if (micModel == null || micModel.getMicIsClose(uid)) {
                                // close mic or not ready
                                position = -1;
                            } else {
                                // A result of -1 means the uid holds no mic position, so no
                                // animation is started.
                                position = micModel.getPositionByUserId(uid);
                            }
                            if (position != -1) {
                                if (iRoomCallBacks != null) {
                                    iRoomCallBacks.onCallBackUpdateSpeakingAnim(position, true);
                                }
                            }
                        }
                        // This second pass runs for every nonzero uid whatever its volume, so
                        // silent remote users are checked as well.
                        if (user.uid != 0) {
                            //判断是否为偷音位
                            int position = -1;
                            MicModel micModel = RoomHelper.getInstance().getMicModel();
                            if (micModel != null) {
                                position = micModel.getPositionByUserId(user.uid);
                                // Muting is checked only when getLastShowMic is nonzero and the
                                // user is absent from the mic list.
                                if (micModel.getLastShowMic() != 0) {
                                    int index = micModel.isInMicList(user.uid);
                                    if (index == -1) {
                                        //不在麦上列表
                                        if (ARManager.getInstance().isStealthMute()) {
                                            if (!("" + user.uid).equals(KtvModel.getInstance().getSingerId())){
                                                ARManager.getInstance().muteAudioByError(user.uid, true);
                                            }
                                        }
                                    }
                                }
                            }
                            // A remote uid with no mic position is recorded as the stealth id even
                            // when muting was skipped or MicModel is null. With several such uids
                            // in one report, the last one in the array is kept.
                            if (position == -1) {
                                ARManager.getInstance().setStealthId("" + user.uid);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onAudioMixingFinished() {
        }

        @Override
        public void onAudioEffectFinished(int i) {

        }
    };

    public AudioEventHandler getAgEventHandler() {
        return agEventHandler;
    }

    /**
     * Turns connection status codes into a state flag for the screen, plus extra actions for
     * status 3 and status 4.
     */
    private ConnectStateCallback connectStateCallback = new ConnectStateCallback() {
        @Override
        public void onConnected(int status) {
            Logs.i(TAG, "==========> audio room msg: IMSERVICE STATUS:  " + status);
            if (iRoomCallBacks != null) {
                // Only status 2 is reported as connected. Every other status, including 3 and 4,
                // is reported as false.
                iRoomCallBacks.onIMStateChange(status == 2);
            }
            // Status 3 sends an analytics event with a fixed method value and the current user id.
            if (status == 3) {
                // report event reconnet
                Analytics.INSTANCE.event("reconnnet_im")
                        .addParams("method", "gobelieve")
                        .addParams("userid", RoomModel.getInstance().getUserId() + "")
                        .report();
            } else if (status == 4) {
                // For status 4, the music event is posted at once on the current thread, while the
                // dialog is queued to the UI thread. The runnable reads iRoomCallBacks when it
                // runs, not when it was queued.
                if (iRoomCallBacks != null) {
                    new FinishMusicActivityEvent().post();
                    UIThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            iRoomCallBacks.onCallBackShowConfirmDialog(ResUtils.getString(R.string.network_error_reenter), true);
                        }
                    });
                }
            }
        }
    };

    public ConnectStateCallback getConnectStateCallback() {
        return connectStateCallback;
    }

    /**
     * Join failures show the join-failed dialog, using either the numeric code or the exception
     * message as the format argument.
     */
    private IMStatusCallback imStatusCallback = new IMStatusCallback() {
        @Override
        public void onFailed(int code) {
            if (iRoomCallBacks != null) {
                iRoomCallBacks.onCallBackShowConfirmDialog(ResUtils.getString(R.string.audio_join_room_failed, String.valueOf(code)), true);
            }
        }

        @Override
        public void onException(Throwable e) {
            if (iRoomCallBacks != null) {
                iRoomCallBacks.onCallBackShowConfirmDialog(ResUtils.getString(R.string.audio_join_room_failed, e.getMessage()), true);
            }
        }
    };

    public IMStatusCallback getImStatusCallback() {
        return imStatusCallback;
    }

    /**
     * Returns true when a message is handled, belongs to another room or fails to parse. It
     * returns false for unknown events and for launch events that arrive while no callbacks are
     * set. Missing event or room_id keys throw into the catch and also give true.
     */
    private IMGameMsgCallback imGameMsgCallback = new IMGameMsgCallback() {
        @Override
        public boolean onGameMsg(String content) {
            try {
                JSONObject game = new JSONObject(content);
                String event = game.getString("event");
                long gameRoomId = game.getLong("room_id");
                // messages for other rooms are consumed without handling
                if (!String.valueOf(gameRoomId).equals(RoomModel.getInstance().getRoomId())) {
                    return true;
                }
                // Turntable, PK and answer launch events are only routed when callbacks are set.
                // Otherwise they fall through the chain below and end in return false.
                if (event.startsWith("game_turntable") && iRoomCallBacks != null) {
                    // For turntable and PK events, the helper's own return value becomes the
                    // result, so the helper decides whether the message counts as consumed.
                    return LuckyWheelHelper.getInstance().handleGameMsg(iRoomCallBacks.onCallBackGetContext(), event, game);
                }
                if (event.startsWith("game_pk_") && iRoomCallBacks != null) {
                    return AnchorPKHelper.getInstance().handleGameMsg(iRoomCallBacks.onCallBackGetContext(), event, game);
                }
                // Topic events need no callbacks, because they update TopicModel and the topic
                // module directly.
                if ("game_room_topic".equals(event)) {
                    JSONObject msg = game.getJSONObject("msg");
                    JSONObject topic = msg.getJSONObject("topic");
                    onRoomTopic(topic);
                } else if ("game_room_topic_del".equals(event)) {
                    // The stored topic is cleared only while room info exists. The side panel is
                    // closed only when TopicUtils reports a topic instance.
                    if (RoomModel.getInstance().getRoomInfo() != null) {
                        TopicModel.getInstance().setTopicContent(null);
                    }
                    if (TopicUtils.isNotNullTopicInstance()) {
                        RoomHelper.getInstance().getGamesModule().getTopicModule().closeTopicSide();
                    }
                } else if ("game_answer_begin".equals(event) && iRoomCallBacks != null) {
                    AnswerHelper.getInstance().handleFreeAnswerMsg(iRoomCallBacks.onCallBackGetContext(), event, content);
                } else if ("game_bet_answer_begin".equals(event) && iRoomCallBacks != null) {
                    AnswerHelper.getInstance().handleBetLaunchMsg(iRoomCallBacks.onCallBackGetContext(), event, content);
                } else if ("game_bet_answer_reward".equals(event)) {
                    // Reward messages need no context, so they are handled even when no callbacks
                    // are set.
                    AnswerHelper.getInstance().handleAnswerRankMsg(content);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    public IMGameMsgCallback getImGameMsgCallback() {
        return imGameMsgCallback;
    }

    private IMSendTypeCallback imSendTypeCallback = new IMSendTypeCallback() {
        // Checks run in a fixed order, and the first failure returns false. A user not logged in
        // gets no toast, and a globally forbidden user sees only the global tip, never the room
        // forbid tip.
        @Override
        public boolean onIMSendMsg(int type, String content) {
            if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                return false;
            }
            AudioUserInfo userInfo = RoomModel.getInstance().getAudioUserInfo();
            if (userInfo != null && userInfo.getGlobalForbid() == 1) {
                ToastUtils.showLongToast(RoomModel.getInstance().getGlobalForbiddenTip());
                return false;
            }
            if (RoomModel.getInstance().isForbiden()) {
                ToastUtils.showLongToast(RoomModel.getInstance().getForbiddenTip());
                return false;
            }
            if (BrushScreenManager.getInstance().isSendTooFast()) {
                Logs.i(TAG, "==========+> send to fast");
                return false;
            }
            // Only types 4 and 5 get a typed analytics event. Every allowed send also gets the
            // role event below, so typed sends report two events.
            if (type == 4) {
                Analytics.INSTANCE.event(AudioConstants.EVENT_SEND_CHATROOM_MESSAGE)
                        .addParams(AudioConstants.KEY_MESSAGE_TYPE, AudioConstants.VALUE_MESSAGE_TEXTEMOJI)
                        .report();
            } else if (type == 5) {
                Analytics.INSTANCE.event(AudioConstants.EVENT_SEND_CHATROOM_MESSAGE)
                        .addParams(AudioConstants.KEY_MESSAGE_TYPE, AudioConstants.VALUE_MESSAGE_IMAGE)
                        .report();
            }
            reportMsgSendEvent();
            return true;
        }

        @Override
        public boolean isEnableSendMsg() {
            AudioUserInfo userInfo = RoomModel.getInstance().getAudioUserInfo();
            if (userInfo != null && userInfo.getGlobalForbid() == 1) {
                ToastUtils.showLongToast(RoomModel.getInstance().getGlobalForbiddenTip());
                return false;
            }
            if (RoomModel.getInstance().isForbiden()) {
                ToastUtils.showLongToast(RoomModel.getInstance().getForbiddenTip());
                return false;
            }
            if (BrushScreenManager.getInstance().isSendTooFast()) {
                Logs.i(TAG, "==========+> send to fast");
                return false;
            }
            return true;
        }
    };

    public IMSendTypeCallback getImSendTypeCallback() {
        return imSendTypeCallback;
    }

    private IMReportImageCallback reportImageCallback = new IMReportImageCallback() {

        @Override
        public void onReportImage(String url, String md5) {
            // Nothing is reported without room info, because the link type passed to the API comes
            // from it.
            if (RoomModel.getInstance().getRoomInfo() == null) {
                return;
            }
            AudioRoomApiHelper.getInstance().reportIMImage(RoomModel.getInstance().getRoomId(), url, md5, RoomModel.getInstance().getRoomInfo().getLongLinkType());
        }
    };

    public IMReportImageCallback getReportImageCallback() {
        return reportImageCallback;
    }

    private IMHistoryMsgCallback imHistoryMsgCallback = new IMHistoryMsgCallback() {
        @Override
        public IMBaseMessage handleHistoryMsg(String content) {
            try {
                IMMessageData messageData = GsonUtils.getLenientGson().fromJson(content, IMMessageData.class);
                return RoomHelper.getInstance().handleHistoryIMMessage(messageData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    };

    public IMHistoryMsgCallback getImHistoryMsgCallback() {
        return imHistoryMsgCallback;
    }

    /**
     * Maps audience identity to a role: 1 is member, 2 manager, 3 owner, and any other value is
     * guest. For example, identity 0 reports guest. No event is sent when the audience info is
     * missing.
     */
    private void reportMsgSendEvent() {
        AudienceInfo audienceInfo = RoomModel.getInstance().getRoomUserInfo();
        if (audienceInfo == null) {
            return;
        }
        String role;
        switch (audienceInfo.getIdentity()) {
            case 1:
                role = AudioConstants.VALUE_ROLE_MEMBER;
                break;
            case 2:
                role = AudioConstants.VALUE_ROLE_MANAGER;
                break;
            case 3:
                role = AudioConstants.VALUE_ROLE_OWNER;
                break;
            default:
                role = AudioConstants.VALUE_ROLE_GUEST;
        }
        Analytics.INSTANCE.event(AudioConstants.EVENT_SEND_CHATROOM_MESSAGE)
                .addParams(AudioConstants.KEY_SEND_CHARACTER, role)
                .report();
    }

    /**
     * A missing content key throws a JSONException. onGameMsg catches it and returns true without
     * changing the topic.
     */
    private void onRoomTopic(JSONObject topic) throws Exception {
        // Arabic text for RTL layouts, English otherwise
        String content;
        // The RTL check picks the key once, and the same text is used for both the stored topic
        // and the side panel.
        if (AppLanguageUtils.isRtl()) {
            content = topic.getString("content_ar");
        } else {
            content = topic.getString("content_en");
        }
        if (RoomModel.getInstance().getRoomInfo() != null) {
            TopicModel.getInstance().setTopicContent(content);
        }
        if (TopicUtils.isNotNullTopicInstance()) {
            RoomHelper.getInstance().getGamesModule().getTopicModule().showTopicSide(content);
        }
    }

}
