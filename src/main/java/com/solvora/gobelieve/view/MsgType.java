/*
 * Numeric codes for custom chat message kinds; MsgViewHolderFactory switches on them to pick the
 * holder that draws each message. Codes run from -1 to 25 and from 32 to 43, with 26 to 31 unused.
 */
package com.solvora.gobelieve.view;

/**
 * Interface fields are implicitly public, static and final, so every code here is a compile-time
 * constant usable as a switch label, even where final is not written.
 */
public interface MsgType {

    //自定义消息的类型
    public static int MSG_TYPE_EMPTY = -1; //空白消息
    public static int MSG_TYPE_SYSTEM = 1; //系统消息
    public static int MSG_TYPE_ACTIVITY = 2; //活动消息
    public static int MSG_TYPE_DICES = 3;//掷骰子消息
    public static int MSG_TYPE_TEXT = 4;//文字消息
    public static int MSG_TYPE_PICTURE = 5;//图片消息
    /**
     * The factory gives entry messages the same holder class as system messages.
     */
    public static int MSG_TYPE_ENTER = 6;//进入房间消息
    public static int MSG_TYPE_GIFT = 7;//礼物消息
    /**
     * No case in MsgViewHolderFactory handles this code, so it falls back to the
     * unsupported-message holder.
     */
    public static int MSG_TYPE_NIM_PICTURE = 8; //云信图片消息
    public static final int MSG_TYPE_LUCKYWHEEL = 9; //幸运转盘消息
    /**
     * The factory maps this code to null, which also ends in the unsupported-message holder.
     */
    public static final int MSG_TYPE_FOLLOW_ROOM = 10;   //关注房间
    /**
     * Truth and dare codes map to one shared holder class in the factory.
     */
    public static final int MSG_TYPE_TRUTH = 11;   // 真心话类型
    public static final int MSG_TYPE_DARE = 12;   // 大冒险类型
    public static final int MSG_TYPE_CREATE_ROOM_GUID = 13;   //创建房间引导语
    /**
     * These three skill codes share one holder class in the factory.
     */
    public static final int MSG_TYPE_SKILL_INVITE_MIC_MSG = 14;        //技能邀请上下麦（房主、麦上用户）
    public static final int MSG_TYPE_SKILL_GIFT_MSG = 15;          //技能麦上用户送礼 （麦上用户、观众）
    public static final int MSG_TYPE_SKILL_GAME_MSG = 16;           //技能房间内游戏 （麦上用户、观众）
    public static final int MSG_TYPE_RED_PACKETS_MSG = 17;         //客户端发送房间红包
    public static final int MSG_TYPE_FIND_FRIENDS = 18;                         //房间互动之找朋友
    public static final int MSG_TYPE_RED_PACKETS_GRAB_MSG = 19;        //房间红包抢包
    public static final int MSG_TYPE_FAST_CHANGE_ROOM = 20;        //房间互动快速换房间
    public static final int MSG_TYPE_ANSWER_RANK = 21;        //房间互动答题排行榜
    public static final int MSG_TYPE_TOPIC = 22;        //房间公屏新主题
    public static final int MSG_TYPE_RED_PACKETS_LAST_GRAB_MSG = 23; //房间红包最后5个红包抢的人信息
    public static final int MSG_TYPE_SUPER_TREASURE_REWARD = 24; //红包雨红包奖励
    public static final int MSG_TYPE_GREET_REMIND = 25; //送礼打招呼引导
    public static final int MSG_TYPE_NEW_USER_SEND_GIFT = 32;       //新人送礼弹窗
    public static final int MSG_TYPE_FOLLOW_REMIND = 33; // 评价回访用户关注提醒
    public static final int MSG_TYPE_RED_PACKETS_GRAB_LUCKY_MSG = 34; //房间红包手气最佳信息
    public static final int MSG_TYPE_EXPRESSION = 35; //表情消息
    public static final int MSG_TYPE_RED_PACKETS_GRAB_OVER_MSG = 36; //房间红包抢完消息
    public static final int MSG_TYPE_GIFT_CHAIN = 37;//房间送礼连送消息
    public static final int MSG_TYPE_NEW_USER_WELCOME = 38;       //进入房间欢迎语（新人消息）
    public static final int MSG_TYPE_NEW_USER_RETURN_GIFT = 39;       //新人送礼排名（新人消息）
    public static final int MSG_TYPE_GIFT_BLIND = 40;       //送礼物盲盒
    public static final int MSG_TYPE_JOIN_BLIND = 41;       //参与盲盒
    public static final int MSG_TYPE_LUCKY_NUMBER = 42;     //开奖
    public static final int MSG_TYPE_GIFT_BOX_MSG = 43;   //赠送礼物盒子

}
