/*
 * Acts as one room module for the room's games, which it keeps in a Games holder. hosts() collects
 * the five hook games that are GameHostModule instances, and readying, custom-message dispatch and
 * destroy all walk that list. getGame maps the room's game id to one of those five, and both
 * initGames and openRoomGame use it to decide whether the room runs a known game.
 */
package com.solvora.audio.ui.games;

import bean.imbasebean.IMMessageDataCustom;

import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import mvp.listener.OnAsyncDataListener;

/**
 * The room's games. Each game joins by handing its module to the constructor's holder; a game not
 * given is absent (null).
 */
public class GamesModule extends BaseRoomModule<IView> {
    /**
     * Fixed at construction; a field left null in the holder makes the matching getter return
     * null.
     */
    private final Games games;

    public GamesModule(Games games) {
        super(null);
        this.games = games;
    }

    /**
     * Readies the games; the listener gets whether to point the user at them (Boolean): whether
     * the room runs one of them.
     */
    public void initGames(LifecycleProvider provider, OnAsyncDataListener listener) {
        // Every host is readied before the listener is told, whatever the answer turns out to be.
        for (GameHostModule host : games.hosts()) {
            host.ready();
        }
        AudioRoomBean room = RoomModel.getInstance().getRoomInfo();
        // True only when room info is stored and its game id maps to a game set in the holder; a
        // listed id whose game was not given yields false.
        listener.onSuccess(room != null && getGame(room.getGameId()) != null);
    }

    /**
     * The game of a room game id, or null.
     */
    public IBaseHookRoomHelper getGame(String gameId) {
        // A null id or one outside the five listed gives null, as does a listed id whose game was
        // not given.
        if (gameId == null) {
            return null;
        }
        switch (gameId) {
            case "10004":
                return games.ludo;
            case "10006":
                return games.pkClipDoll;
            case "10007":
                return games.snakeLadder;
            case "10008":
                return games.stool;
            case "10009":
                return games.dart;
            default:
                return null;
        }
    }

    /**
     * Shows the room's game and opens it; false when the room runs none.
     */
    public boolean openRoomGame() {
        AudioRoomBean room = RoomModel.getInstance().getRoomInfo();
        IBaseHookRoomHelper game = room == null ? null : getGame(room.getGameId());
        // instanceof also rejects null, so a missing room, an unknown id or a game that is not a
        // GameHostModule all return false.
        if (!(game instanceof GameHostModule)) {
            return false;
        }
        // The entry is shown before the game opens.
        game.setGameIn(true);
        ((GameHostModule) game).openGame();
        return true;
    }

    @Override
    public boolean handleCustomIMMessage(IMMessageDataCustom message) {
        // Hosts are asked in the order ludo, pkClipDoll, snakeLadder, stool, dart, and the first
        // to claim the event code ends the search.
        for (GameHostModule host : games.hosts()) {
            if (host.handleCustomIMMessage(message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRoomDestroy(boolean isFinish) {
        // Each host is destroyed before this module's own destroy runs.
        for (GameHostModule host : games.hosts()) {
            host.onRoomDestroy(isFinish);
        }
        super.onRoomDestroy(isFinish);
    }

    /**
     * These getters return the holder's fields as given; RoomActivity sets only the five hook
     * games, so the first five getters return null there.
     */
    public TopicModule getTopicModule() {
        return games.topic;
    }

    public LifeWinnerModule getLifeWinnerModule() {
        return games.lifeWinner;
    }

    public DominoesModule getDominoesModule() {
        return games.dominoes;
    }

    public LuckyboxModule getLuckyboxModule() {
        return games.luckybox;
    }

    public MicPKModule getMicPKModule() {
        return games.micPK;
    }

    public IBaseHookRoomHelper getLudoModule() {
        return games.ludo;
    }

    public IBaseHookRoomHelper getPkClipDolllModule() {
        return games.pkClipDoll;
    }

    public IBaseHookRoomHelper getSnakeLadderModule() {
        return games.snakeLadder;
    }

    public IBaseHookRoomHelper getStoolModule() {
        return games.stool;
    }

    public IBaseHookRoomHelper getDartModule() {
        return games.dart;
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }

    /**
     * The games a room offers.
     */
    public static class Games {
        /**
         * Feature modules reached only through the getters; they are never walked for messages,
         * readying or destroy.
         */
        public TopicModule topic;
        public LifeWinnerModule lifeWinner;
        public DominoesModule dominoes;
        public LuckyboxModule luckybox;
        public MicPKModule micPK;
        public IBaseHookRoomHelper ludo;
        public IBaseHookRoomHelper pkClipDoll;
        public IBaseHookRoomHelper snakeLadder;
        public IBaseHookRoomHelper stool;
        public IBaseHookRoomHelper dart;

        /**
         * Builds a new list on each call from the five hook fields, skipping nulls and any value
         * that is not a GameHostModule.
         */
        List<GameHostModule> hosts() {
            List<GameHostModule> hosts = new ArrayList<>();
            for (IBaseHookRoomHelper game : new IBaseHookRoomHelper[]{ludo, pkClipDoll, snakeLadder, stool, dart}) {
                if (game instanceof GameHostModule) {
                    hosts.add((GameHostModule) game);
                }
            }
            return hosts;
        }
    }

    public interface TopicModule {
        void showTopicSide(String content);

        void closeTopicSide();
    }

    public interface LifeWinnerModule {
        void getLifeWinnerInfo(LifecycleProvider provider);
    }

    public interface DominoesModule {
        void getDominoesInfo(boolean show);

        void intoGame(boolean autoJoin);
    }

    public interface LuckyboxModule {
        void setLuckyboxEntry();
    }

    public interface MicPKModule {
        void setMicPKEntry();
    }
}
