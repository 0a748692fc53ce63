/*
 * Passes image JSON and its sender unchanged to MessageContent; newImage is the only way to create
 * one.
 */
package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * An image message.
 */
public class Image extends MessageContent {

    private Image(JsonObject content, User sender) {
        super(content, sender);
    }

    public static Image newImage(JsonObject content, User sender) {
        return new Image(content, sender);
    }
}
