package com.solvora.audio.ui.games.game.topic;

import com.solvora.audio.ui.games.GamesModule;
import com.solvora.audio.ui.room.RoomHelper;

public class TopicUtils {

    /**
     * Whether the open room has the topic game.
     */
    public static boolean isNotNullTopicInstance() {
        GamesModule games = RoomHelper.getInstance().getGamesModule();
        return games != null && games.getTopicModule() != null;
    }
}
