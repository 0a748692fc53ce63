package com.solvora.audio.ui.games.game.topic;

/**
 * The room's current topic, as the topic game set it (null when there is none).
 */
public class TopicModel {
    private static final TopicModel instance = new TopicModel();

    private String topicContent;

    public static TopicModel getInstance() {
        return instance;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
