/*
 * Abstract base for a live-room chat manager: subclasses implement joining and leaving rooms and
 * posting or inserting each kind of room message, while this class keeps the listeners those
 * implementations report to. Single-slot callbacks for image reporting, message insertion, send
 * type, game and history events are replaced by their setters and cleared by the remove methods.
 * Message and connection listeners live in lists that ignore duplicate registration. The account
 * info is a plain settable field shared with subclasses.
 */
package com.solvora.newim;

import com.google.gson.JsonObject;
import com.solvora.audio.ui.games.game.luckynumber.LuckyNumberIMBean;
import com.solvora.gobelieve.bean.IMMessageDataEncode;
import com.solvora.gobelieve.model.Sender;
import com.solvora.gobelieve.model.SourceUser;
import com.solvora.model.UserAttributesBean;
import com.solvora.newim.callback.ConnectStateCallback;
import com.solvora.newim.callback.IMChatInputListener;
import com.solvora.newim.callback.IMGameMsgCallback;
import com.solvora.newim.callback.IMHistoryMsgCallback;
import com.solvora.newim.callback.IMMsgAddCallback;
import com.solvora.newim.callback.IMReportImageCallback;
import com.solvora.newim.callback.IMSendTypeCallback;
import com.solvora.newim.callback.IMStatusCallback;
import com.solvora.newim.callback.OprateMsgCallback;
import com.solvora.newim.model.IMAccountInfo;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMGiftboxMessage;
import com.solvora.newim.model.IMKtvMessage;
import com.solvora.newim.model.IMRedPacketsGrabLuckyMessage;
import com.solvora.newim.model.LuckyWheelGameEventMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.AudienceInfo;

/**
 * 使用IM新的框架
 */
public abstract class BaseLiveManager {
    /**
     * Defaults to true; joinLiveRoom also takes a pullHistoryMsg argument, which this class does
     * not copy into the field.
     */
    protected boolean pullHistoryMsg = true;
    //传递图片上报成功结果给UI层
    protected IMReportImageCallback imReportImageCallback;

    /**
     * Holds at most one listener; each setter call replaces the previous one, and removeUIListener
     * sets it back to null.
     */
    protected IMMsgAddCallback imMsgAddCallback;

    protected IMSendTypeCallback imSendTypeCallback;

    /**
     * Cleared only by removeImGameMsgCallback, not by removeUIListener.
     */
    protected IMGameMsgCallback imGameMsgCallback;

    /**
     * Likewise cleared only by removeIMHistoryMsgCallback.
     */
    protected IMHistoryMsgCallback imHistoryMsgCallback;

    /**
     * Message listeners without duplicates; unlike connectCallbacks, its register and remove
     * methods do not synchronize.
     */
    protected ArrayList<OprateMsgCallback> msgCallbacks;

    protected IMAccountInfo imAccountInfo;

    /**
     * Connection listeners; every mutation in this class synchronizes on this list object, so code
     * iterating it can hold the same monitor to see a consistent state.
     */
    protected ArrayList<ConnectStateCallback> connectCallbacks;

    //随机类
    protected Random random = new Random();

    /**
     * Creating both lists here lets register and remove be called before any room is joined.
     */
    public BaseLiveManager() {
        this.msgCallbacks = new ArrayList<OprateMsgCallback>();
        this.connectCallbacks = new ArrayList<ConnectStateCallback>();
    }

    public void setReportImageCallback(IMReportImageCallback imReportImageCallback) {
        this.imReportImageCallback = imReportImageCallback;
    }

    public void setImMsgAddCallback(IMMsgAddCallback imMsgAddCallback) {
        this.imMsgAddCallback = imMsgAddCallback;
    }

    public void setImSendTypeCallback(IMSendTypeCallback imSendTypeCallback) {
        this.imSendTypeCallback = imSendTypeCallback;
    }

    public void setImGameMsgCallback(IMGameMsgCallback imGameMsgCallback) {
        this.imGameMsgCallback = imGameMsgCallback;
    }

    /**
     * Clears the slot so the previous listener is no longer referenced from this manager.
     */
    public void removeImGameMsgCallback(){
        this.imGameMsgCallback =null;
    }


    public void setIMHistoryMsgCallback(IMHistoryMsgCallback imHistoryMsgCallback) {
        this.imHistoryMsgCallback = imHistoryMsgCallback;
    }

    public void removeIMHistoryMsgCallback(){
        this.imHistoryMsgCallback =null;
    }


    /**
     * Registering the same listener twice keeps one entry, matched by equals, so a single
     * removeMsgCallback later removes it completely.
     */
    public void registerMsgCallback(OprateMsgCallback msgCallback) {
        if (!this.msgCallbacks.contains(msgCallback)) {
            this.msgCallbacks.add(msgCallback);
        }
    }

    public void removeMsgCallback(OprateMsgCallback msgCallback) {
        if (this.msgCallbacks.contains(msgCallback)) {
            // remove(Object) drops only the first equal entry; since registration prevents
            // duplicates, that is the only one.
            this.msgCallbacks.remove(msgCallback);
        }
    }

    public void removeAllMsgCallback() {
        this.msgCallbacks.clear();
    }

    public void registerConnCallback(ConnectStateCallback connectCallback) {
        // The check and the add run under one lock, so two threads registering the same listener
        // cannot both pass contains and add it twice.
        synchronized (connectCallbacks) {
            if (!this.connectCallbacks.contains(connectCallback)) {
                this.connectCallbacks.add(connectCallback);
            }
        }
    }

    public void removeConnCallback(ConnectStateCallback connectCallback) {
        synchronized (connectCallbacks) {
            if (this.connectCallbacks.contains(connectCallback)) {
                this.connectCallbacks.remove(connectCallback);
            }
        }
    }

    public void removeAllConnCallback() {
        // Clearing under the same lock keeps it ordered with concurrent register and remove calls.
        synchronized (connectCallbacks) {
            this.connectCallbacks.clear();
        }
    }


    /**
     * Detaches the three UI-facing callbacks only; the game and history callbacks and both
     * listener lists stay in place and need their own remove calls.
     */
    public void removeUIListener() {
        this.imMsgAddCallback = null;
        this.imSendTypeCallback = null;
        this.imReportImageCallback = null;
    }


    public IMAccountInfo getImAccountInfo() {
        return imAccountInfo;
    }

    /**
     * Replaces the shared account reference; getImAccountInfo returns whatever was last set, or
     * null before the first call.
     */
    public void setImAccountInfo(IMAccountInfo imAccountInfo) {
        this.imAccountInfo = imAccountInfo;
    }

    /**
     * 获取InputView的监听
     */
    public abstract IMChatInputListener getImInputListener();

    /**
     * Declared without a body; each subclass decides where the current sender comes from.
     */
    public abstract Sender getSender();

    /**
     * 进入房间
     */
    public abstract void joinLiveRoom(IMAccountInfo imAccountInfo, Sender sender, OprateMsgCallback msgCallback, ConnectStateCallback connectStateCallback, IMStatusCallback imStatusCallback, boolean pullHistoryMsg);

    /**
     * 发送文本消息
     */
    public abstract void postTextMsg(final String msg);

    /**
     * 以指定发送者发送文本消息
     */
    public abstract void postTextMsg(final String msg, Sender sender);

    /**
     * 快速换房消息
     */
    public abstract void addFastChangeRoom(String msg);


    /**
     * 重新提交消息
     */
    public abstract void resendMessage(final IMBaseMessage msg);


    /**
     * 刷新消息
     */
    public abstract void refreshMsg();

    /**
     * 退出房间
     */
    public abstract void quitGroupRoom();

    /**
     * 离开房间
     */
    public abstract void leaveLiveRoom();

    /**
     * 技能消息
     */
    public abstract void addSkillMsg(String msg, int skill_color);


    /**
     * 欢迎XXX进入房间
     */
    public abstract void addWelcomeMsg(AudienceInfo audienceInfo);

    /**
     * 欢迎用户进入
     */
    public abstract void addUserEnterMsg(String msg);

    /**
     * 主题消息
     */
    public abstract void addTopicMsg(String msg, boolean isHot);

    /**
     * 创建房间引导消息
     */
    public abstract void addCreateRoomGuidMsg(String msg);

    /**
     * 活动消息
     */
    public abstract void addActivityMsg(String msg, String roomId, String ownerId);

    /**
     * 公约消息
     */
    public abstract void addConventionMsg(String msg);


    /**
     * 关注提醒
     */
    public abstract void addFollowRemind();

    /**
     * 找朋友消息
     */
    public abstract void addFindFriendsMsg();


    /**
     * 提示问候
     */
    public abstract void addGreetRemind();

    /**
     * 通知消息
     */
    public abstract void addNotifyMsg(String msg);

    /**
     * 答题排行榜消息
     */
    public abstract void addAnswerRankMsg(String msg);

    /**
     * 添加文本消息
     */
    public abstract void addTextMsg(String msg, JsonObject jsonObject);

    /**
     * 添加文本消息
     */
    public abstract void addTextMsg(String msg, JsonObject jsonObject, int sourType);


    /**
     * 发送自定义编码消息
     */
    public abstract void postCustomEncodeMsg(IMMessageDataEncode imMessageDataEncode);


    /**
     * 添加礼盒消息房内广播
     */
    public abstract void addGiftboxMsg(IMGiftboxMessage imGiftboxMessage);

    /**
     * 添加红包消息
     */
    public abstract void addRedPacketsMsg(String userId, String nickName,
                                          String avatar, UserAttributesBean userAttributes, String rpId,
                                          int status, String roomId);

    /**
     * 发送KTV消息
     */
    public abstract void postKtvMsg(IMKtvMessage imKtvMessage);

    /**
     * 转盘幸运中奖
     */
    public abstract void addLuckyWheelMsg(boolean isSelf, String name, String prizeName);

    /**
     * 转盘游戏事件消息
     */
    public abstract void postGameEventMsg(LuckyWheelGameEventMsg luckyWheelGameEventMsg);


    /**
     * 红包手气消息
     */
    public abstract void addRedPacketsLuckyMsg(IMRedPacketsGrabLuckyMessage imRedPacketsLuckyMessage);


    /**
     * 发送骰子消息
     */
    public abstract void postDicesMsg();

    /**
     * 添加真心话大冒险的消息
     */
    public abstract void postTruthDare(JsonObject jsonObject, boolean isSelf);


    /**
     * 添加发表情mic消息
     */
    public abstract void postEmotionMicMsg(String emotionMicId, String toUserid, String imageUrl);


    /**
     * 添加超级宝物对外通知
     */
    public abstract void addSuperTreasureRewardMsg(String propName, SourceUser sourceUser);


    /**
     * 添加幸运数字消息
     */
    public abstract void addLuckyNumberMsg(LuckyNumberIMBean luckyNumberIMBean);

    /**
     * 新用户送礼消息
     */
    public abstract void addNewUserSendGift(AudienceInfo sourceUser);

    /**
     * 回礼消息
     */
    public abstract void addReturnGiftMsg(AudienceInfo sourceUser);

    /**
     * 添加im通用消息
     */
    public abstract void addIMBaseMsg(IMBaseMessage imBaseMessage);


    /**
     * 不支持的消息
     */
    public abstract void addUnsupportMsg(String msg);

    /**
     * 更新发送者
     */
    public abstract void updateSender(Sender sender);

    /**
     * 更新角色
     */
    public abstract void updateReceiverRole(boolean isAnchor);

    /**
     * im历史消息数据回调
     */
    public abstract void historyMsgCallback(List<JsonObject> msgList);


}
