package com.solvora.audio.ui.games.game.topic;

import com.solvora.gobelieve.GoIMAudioManager;

/**
 * The room's current topic, as the topic game set it (null when there is none). A new topic is
 * also told in the chat.
 */
public class TopicModel {
    private static final TopicModel instance = new TopicModel();

    private String topicContent;

    public static TopicModel getInstance() {
        return instance;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
        if (topicContent != null) {
            GoIMAudioManager.getInstance().addTopicMsg(topicContent, false);
        }
    }
}
