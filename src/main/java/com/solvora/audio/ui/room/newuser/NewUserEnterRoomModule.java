/*
 * Turns "user_enter" chat events into chat lines and, once the user is in a room, adds the prompts
 * that fit them through GoIMAudioManager. Live events go through handleIMMessage and replayed ones
 * through handleHistoryIMMessage; both read the entering user with enteringUser. The only state
 * kept is a per-room cache flag, which onRoomEntered reads and sets to tell a first visit from a
 * later one. The free-seat tap works through the room's MicModule.
 */
package com.solvora.audio.ui.room.newuser;

import bean.imbasebean.IMMessageData;

import com.google.gson.JsonObject;
import com.solvora.audio.R;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.mic.MicModule;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.newim.model.IMBaseMessage;
import com.cynefen.utils.GsonUtils;
import com.cynefen.utils.ObjUtils;

import manage.HabibiModuleManager;

import model.AudienceInfo;
import model.UserInfos;

import util.CacheUtils;
import util.NumberUtils;
import util.ResUtils;
import util.ToastUtils;
import util.UserUtils;

/**
 * Users entering the room, in the chat. Someone else entering ("user_enter", msg {"user":
 * AudienceInfo, "new_user": boolean}) is told, a newcomer with a welcome line that offers a gift.
 * On entering, the current user is offered what fits them: the owner the create-room guide and
 * find friends, a newcomer a free seat, a returning visitor to follow the room.
 */
public class NewUserEnterRoomModule extends BaseRoomModule<IView> {
    public static final String EVENT_USER_ENTER = "user_enter";
    /**
     * The room id is appended to this prefix, so each room has its own visited flag, e.g.
     * "room_visited_8812".
     */
    private static final String KEY_VISITED = "room_visited_";

    public NewUserEnterRoomModule() {
        // The module is built with no view.
        super(null);
    }

    /**
     * The tap on the newcomer's line: the first free seat is taken.
     */
    public void onNewUserEnterRoomClick() {
        MicModule micModule = RoomHelper.getInstance().getMicModule();
        // The result is -1 when there is no mic module, no mic model, or getFreeMic itself gives
        // -1; each of these ends in the no-seat toast.
        int freeMic = micModule == null || micModule.getMicModel() == null ? -1 : micModule.getMicModel().getFreeMic();
        if (freeMic == -1) {
            ToastUtils.showShortToast(R.string.chat_no_free_seat);
            return;
        }
        // takeMic gets one more than the free index: a free index of 2 is passed as 3.
        micModule.takeMic(freeMic + 1, false);
    }

    public void onRoomEntered() {
        GoIMAudioManager im = GoIMAudioManager.getInstance();
        // The owner gets the guide and find-friends lines and returns early, so the owner never
        // gets the newcomer offer or the follow reminder, and the visited flag is not set for
        // them.
        if (RoomModel.getInstance().isOwner()) {
            im.addCreateRoomGuidMsg(ResUtils.getString(R.string.chat_create_room_guide));
            im.addFindFriendsMsg();
            return;
        }
        UserInfos me = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
        // For a newcomer, an AudienceInfo is built from the user's own profile, with the string id
        // turned into an int, so the gift offer shows them like any entering user.
        if (me != null && me.isNewSignUp()) {
            AudienceInfo self = new AudienceInfo();
            self.setUserId(NumberUtils.toInt(me.getId()));
            self.setNickname(me.getNickname());
            self.setAvatar(me.getAvatar());
            self.setGender(me.getGender());
            im.addNewUserSendGift(self);
        }
        String visited = KEY_VISITED + RoomModel.getInstance().getRoomId();
        // On a first visit nothing is shown and 1 is stored. Each later visit finds 1 and gets the
        // follow reminder.
        if (CacheUtils.getInt(visited, 0) == 1) {
            im.addFollowRemind();
        } else {
            CacheUtils.save(visited, 1);
        }
    }

    @Override
    public boolean handleIMMessage(IMMessageData message) {
        // Returning false leaves the message unclaimed by this module.
        if (!EVENT_USER_ENTER.equals(message.getEvent())) {
            return false;
        }
        JsonObject enter = ObjUtils.json2JsonObj(message.getMsg());
        AudienceInfo user = enteringUser(enter);
        // The user's own entry, or one with no readable user, is still claimed by returning true,
        // but adds no line.
        if (user == null || UserUtils.isSelf(String.valueOf(user.getUserId()))) {
            return true;
        }
        // A missing "new_user" counts as false, so the plain entered line is shown.
        if (enter.has("new_user") && enter.get("new_user").getAsBoolean()) {
            GoIMAudioManager.getInstance().addWelcomeMsg(user);
        } else {
            GoIMAudioManager.getInstance().addUserEnterMsg(ResUtils.getString(R.string.chat_user_entered, user.getNickname()));
        }
        return true;
    }

    /**
     * An earlier entry, told as a plain line.
     */
    @Override
    public IMBaseMessage handleHistoryIMMessage(IMMessageData message) {
        // Only user_enter events become history lines, and they are always the plain entered line;
        // the "new_user" flag is not read here.
        AudienceInfo user = EVENT_USER_ENTER.equals(message.getEvent()) ? enteringUser(ObjUtils.json2JsonObj(message.getMsg())) : null;
        if (user == null) {
            return null;
        }
        IMBaseMessage line = new IMBaseMessage();
        line.setChatMsgType(MsgType.MSG_TYPE_ENTER);
        line.setText(ResUtils.getString(R.string.chat_user_entered, user.getNickname()));
        return line;
    }

    private static AudienceInfo enteringUser(JsonObject enter) {
        // A null object gives null; so does a missing "user" field, since Gson turns a null
        // element into null.
        return enter == null ? null : GsonUtils.getLenientGson().fromJson(enter.get("user"), AudienceInfo.class);
    }

    /**
     * Pausing and resuming the room need nothing from this module.
     */
    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }
}
