package com.solvora.audio.ui.games;

import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.libcommongameui.interfaces.IBaseHookRoomHelper;
import com.trello.rxlifecycle.LifecycleProvider;

import mvp.listener.OnAsyncDataListener;

/**
 * The room's games. Each game joins by handing its module to the constructor's holder; a game not
 * given is absent (null).
 */
public class GamesModule extends BaseRoomModule<IView> {
    private final Games games;

    public GamesModule(Games games) {
        super(null);
        this.games = games;
    }

    /**
     * Readies the games; the listener gets whether to point the user at them (Boolean).
     */
    public void initGames(LifecycleProvider provider, OnAsyncDataListener listener) {
        listener.onSuccess(Boolean.FALSE);
    }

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
