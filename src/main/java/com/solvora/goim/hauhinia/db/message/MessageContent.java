package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * The body of a peer message: the content JSON as received and the sender, when known.
 */
public abstract class MessageContent {
    private final JsonObject content;
    private final User sender;

    protected MessageContent(JsonObject content, User sender) {
        this.content = content;
        this.sender = sender;
    }

    public JsonObject getContent() {
        return content;
    }

    public User getSender() {
        return sender;
    }
}
