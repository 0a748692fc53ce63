/*
 * Holds a text message's content JSON and sender; only the static factory builds one, as the
 * constructor is private.
 */
package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * A text message.
 */
public class Text extends MessageContent {

    private Text(JsonObject content, User sender) {
        super(content, sender);
    }

    public static Text newText(JsonObject content, User sender) {
        return new Text(content, sender);
    }
}
