/*
 * Hands link JSON and its sender straight to MessageContent; the private constructor leaves
 * newLink as the sole factory.
 */
package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * A link message.
 */
public class Link extends MessageContent {

    private Link(JsonObject content, User sender) {
        super(content, sender);
    }

    public static Link newLink(JsonObject content, User sender) {
        return new Link(content, sender);
    }
}
