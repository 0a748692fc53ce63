/*
 * One shared instance holds the list. register appends, and every reader works on a copy taken
 * under the lock, so a module registered or removed during a dispatch loop does not disturb it.
 * The typed getters return the first registered module of the requested class or a subclass, or
 * null when there is none. Because dispatch stops at the first taker, a module registered earlier
 * shadows later ones for the same message.
 */
package com.solvora.audio.ui.room;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.solvora.audio.ui.games.GamesModule;
import com.solvora.audio.ui.giftRedpackets.GiftBoxRedPacketsModule;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.chat.ChatModule;
import com.solvora.audio.ui.room.follow.FollowModule;
import com.solvora.audio.ui.room.gift.GiftModule;
import com.solvora.audio.ui.room.giftshow.GiftShowModule;
import com.solvora.audio.ui.room.greet.GreetModule;
import com.solvora.audio.ui.room.ktv.KtvModule;
import com.solvora.audio.ui.room.mic.MicModule;
import com.solvora.audio.ui.room.mic.model.MicModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.audio.ui.room.newuser.NewUserEnterRoomModule;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.newim.model.IMBaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of the open room, in the order they were registered. IM messages and chat clicks
 * are offered to each in turn until one takes them.
 */
public class RoomHelper {
    private static final RoomHelper instance = new RoomHelper();

    /**
     * Guarded by this: read or changed only in synchronized methods or the block in destroyAll.
     */
    private final List<BaseRoomModule> modules = new ArrayList<>();

    public static RoomHelper getInstance() {
        return instance;
    }

    public synchronized void register(BaseRoomModule module) {
        modules.add(module);
    }

    public synchronized List<BaseRoomModule> getModules() {
        // A copy, so callers can iterate without holding the lock while other threads register.
        return new ArrayList<>(modules);
    }

    /**
     * The room closed: every module is destroyed (the others still reachable meanwhile), then all
     * are forgotten.
     */
    public void destroyAll(boolean isFinish) {
        // onRoomDestroy runs on a snapshot outside the lock; a module registered during teardown
        // is not in the snapshot and survives the removeAll.
        List<BaseRoomModule> all = getModules();
        for (BaseRoomModule module : all) {
            module.onRoomDestroy(isFinish);
        }
        synchronized (this) {
            modules.removeAll(all);
        }
    }

    /**
     * isInstance also matches subclasses, so the first assignable module in registration order is
     * returned.
     */
    private synchronized <T> T find(Class<T> type) {
        for (BaseRoomModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public ChatModule getChatModule() {
        return find(ChatModule.class);
    }

    public GreetModule getGreetModule() {
        return find(GreetModule.class);
    }

    public GiftModule getGiftModule() {
        return find(GiftModule.class);
    }

    public GiftShowModule getGiftShowModule() {
        return find(GiftShowModule.class);
    }

    public FollowModule getFollowModule() {
        return find(FollowModule.class);
    }

    public NewUserEnterRoomModule getNewUserEnterRoomModule() {
        return find(NewUserEnterRoomModule.class);
    }

    public GamesModule getGamesModule() {
        return find(GamesModule.class);
    }

    public MicModule getMicModule() {
        return find(MicModule.class);
    }

    public MicModel getMicModel() {
        MicModule micModule = getMicModule();
        // No mic module registered gives null instead of an exception.
        return micModule == null ? null : micModule.getMicModel();
    }

    /**
     * Whether the user holds a seat of the room.
     */
    public boolean isSelfOnMic() {
        MicModel micModel = getMicModel();
        // isInMicList returns -1 for a user not seated; a missing mic model also counts as off
        // mic. The user id comes from RoomModel, which switchUser updates.
        return micModel != null && micModel.isInMicList(RoomModel.getInstance().getUserId()) != -1;
    }

    public KtvModule getKtvModule() {
        return find(KtvModule.class);
    }

    public GiftBoxRedPacketsModule getGiftRedPacketsModule() {
        return find(GiftBoxRedPacketsModule.class);
    }

    public boolean handleIMMessage(IMMessageData message) {
        // Iterates a snapshot; the first module returning true ends the search and the rest never
        // see the message.
        for (BaseRoomModule module : getModules()) {
            if (module.handleIMMessage(message)) {
                return true;
            }
        }
        return false;
    }

    public boolean handleCustomIMMessage(IMMessageDataCustom message) {
        for (BaseRoomModule module : getModules()) {
            if (module.handleCustomIMMessage(message)) {
                return true;
            }
        }
        return false;
    }

    public boolean handleCMDMessage(IMBaseMessage message) {
        for (BaseRoomModule module : getModules()) {
            if (module.handleCMDMessage(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chat line the first module makes of a history message, or null.
     */
    public IMBaseMessage handleHistoryIMMessage(IMMessageData message) {
        for (BaseRoomModule module : getModules()) {
            // The first non-null line wins; later modules are not asked.
            IMBaseMessage line = module.handleHistoryIMMessage(message);
            if (line != null) {
                return line;
            }
        }
        return null;
    }

    /**
     * Same first-taker rule as the message handlers, for a click on a chat item.
     */
    public boolean onAudioChatItemClient(HabibiActivity activity, Object object) {
        for (BaseRoomModule module : getModules()) {
            if (module.onAudioChatItemClient(activity, object)) {
                return true;
            }
        }
        return false;
    }
}
