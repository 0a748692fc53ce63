/*
 * Lazily created singleton that turns a MsgType code into a newly inflated chat view holder.
 * createViewHolder switches on the code: some branches return at once, while others assign holder
 * and break. After the switch, a null holder is replaced by the unsupported-message holder,
 * whether it comes from an unknown code or from a code mapped to null on purpose. Several codes
 * share one holder class, so the code alone does not pick a unique layout.
 */
package com.solvora.gobelieve.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvora.gobelieve.view.viewholder.AnswerResultMsgHolder;
import com.solvora.gobelieve.view.viewholder.ChatActivityMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatCreateRoomGuidViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatDicesMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatEmptyMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatFastChangeMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatFindFriendsMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatFollowRemindViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatGiftBlindMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatGiftChainViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatGiftMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatGiftboxViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatGreetRemindViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatJoinBlindMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatLuckyNumberMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatLuckyWheelViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatNewUserReturnGiftViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatNewUserSendGiftViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatNewUserWelcomeViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatPictureMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatRedPacketGrabLastViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatRedPacketGrabLuckyViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatRedPacketGrabOverViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatRedPacketGrabViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatRedPacketsViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatSkillViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatSuperTreasureRewardMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatSystemMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatTextMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatTopicViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatTruthDareMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.ChatUnsupportMsgViewHolder;
import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;

public class MsgViewHolderFactory {
    /**
     * volatile makes the fully built instance visible to other threads once assigned, which the
     * double-checked locking in getInstance relies on.
     */
    private volatile static MsgViewHolderFactory instance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static MsgViewHolderFactory getInstance() {
        if (null == instance) {
            synchronized (MsgViewHolderFactory.class) {
                if (null == instance) {
                    instance = new MsgViewHolderFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Each call goes through the chosen class's newInstance with the given inflater and parent,
     * and the factory keeps no holders itself. Codes with no case, such as 8 or any value outside
     * MsgType, get the unsupported holder.
     */
    public AbsChatMsgViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int msgType) {
        AbsChatMsgViewHolder holder = null;

        // There is no default branch; an unmatched code leaves holder null and drops to the check
        // after the switch.
        switch (msgType) {
            // Code -1 gets a holder for an empty message, not the unsupported fallback.
            case MsgType.MSG_TYPE_EMPTY:
                holder = ChatEmptyMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_SYSTEM:
                holder = ChatSystemMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_ACTIVITY:
                // Returns directly and so skips the null fallback below; the caller gets whatever
                // newInstance produced.
                return ChatActivityMsgViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_DICES:
                holder = ChatDicesMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_TEXT:
                holder = ChatTextMsgViewHolder.newInstance(inflater, parent);
                break;
            // Enter-room messages reuse the system message holder.
            case MsgType.MSG_TYPE_ENTER:
                holder = ChatSystemMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_GIFT:
                holder = ChatGiftMsgViewHolder.newInstance(inflater, parent);
                break;
            // Only code 5 has a case here; code 8 for the other picture kind does not.
            case MsgType.MSG_TYPE_PICTURE:
                holder = ChatPictureMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_LUCKYWHEEL: // 幸运转盘
                holder = ChatLuckyWheelViewHolder.newInstance(inflater, parent);
                break;
            // Truth and dare codes map to the same holder class.
            case MsgType.MSG_TYPE_TRUTH: // 真心话
                holder = ChatTruthDareMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_DARE: // 大冒险
                holder = ChatTruthDareMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_FOLLOW_ROOM: // 关注房间
                // Leaving holder null routes follow-room messages to the unsupported holder below.
                holder = null;
                break;
            case MsgType.MSG_TYPE_CREATE_ROOM_GUID:  //创建房间引导语
                return ChatCreateRoomGuidViewHolder.newInstance(inflater, parent);
            // The three skill codes fall through to one shared holder.
            case MsgType.MSG_TYPE_SKILL_INVITE_MIC_MSG: //技能邀请上下麦
            case MsgType.MSG_TYPE_SKILL_GIFT_MSG: //技能麦上送礼
            case MsgType.MSG_TYPE_SKILL_GAME_MSG:   //技能-房间内游戏
                return ChatSkillViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_RED_PACKETS_MSG:   //房间红包
                holder = ChatRedPacketsViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_RED_PACKETS_GRAB_MSG: //抢红包
                // Like the other red-packet grab variants (23, 34, 36), this returns directly;
                // only code 17 assigns and breaks.
                return ChatRedPacketGrabViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_FIND_FRIENDS:
                return ChatFindFriendsMsgViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_FAST_CHANGE_ROOM: //快速换房间
                return ChatFastChangeMsgViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_ANSWER_RANK: //答题排行榜
                holder = AnswerResultMsgHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_TOPIC: //房间公屏新主题
                holder = ChatTopicViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_RED_PACKETS_LAST_GRAB_MSG: //最后几个红包的抢红包消息
                return ChatRedPacketGrabLastViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_SUPER_TREASURE_REWARD://红包雨红包奖励
                return ChatSuperTreasureRewardMsgViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_GREET_REMIND://打招呼引导
                return ChatGreetRemindViewHolder.newInstance(inflater, parent);
            // Codes 26 to 31 have no constants and no cases, so they get the unsupported holder.
            case MsgType.MSG_TYPE_NEW_USER_SEND_GIFT: //送礼物弹窗
                return ChatNewUserSendGiftViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_FOLLOW_REMIND: // 回访用户关注提醒
                return ChatFollowRemindViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_RED_PACKETS_GRAB_LUCKY_MSG: //抢红包手气最佳用户消息
                return ChatRedPacketGrabLuckyViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_RED_PACKETS_GRAB_OVER_MSG: //红包抢完消息
                return ChatRedPacketGrabOverViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_GIFT_CHAIN:
                return ChatGiftChainViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_NEW_USER_WELCOME: //新用户欢迎语
                return ChatNewUserWelcomeViewHolder.newInstance(inflater, parent);
            case MsgType.MSG_TYPE_NEW_USER_RETURN_GIFT: //送礼物增加排名
                return ChatNewUserReturnGiftViewHolder.newInstance(inflater, parent);
            // From here to the end, the branches assign and break, so their results also pass
            // through the null check.
            case MsgType.MSG_TYPE_GIFT_BLIND: //送礼物盲盒
                holder = ChatGiftBlindMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_JOIN_BLIND:
                holder = ChatJoinBlindMsgViewHolder.newInstance(inflater, parent);
                break;
            case MsgType.MSG_TYPE_LUCKY_NUMBER:
                holder = ChatLuckyNumberMsgViewHolder.newInstance(inflater, parent);
                break;
            // The highest code; any larger value leaves the switch with holder still null.
            case MsgType.MSG_TYPE_GIFT_BOX_MSG:
                holder = ChatGiftboxViewHolder.newInstance(inflater, parent);
                break;
        }

        // Covers codes with no case and MSG_TYPE_FOLLOW_ROOM, and also a null from any newInstance
        // in an assign-and-break branch.
        if (null == holder) {
            holder = ChatUnsupportMsgViewHolder.newInstance(inflater, parent);
        }
        return holder;
    }
}
