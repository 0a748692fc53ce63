/*
 * Wraps a JSON broadcast payload and its sender in MessageContent; the constructor is private, so
 * only newBroadcast builds one.
 */
package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * A find-friends broadcast.
 */
public class Broadcast extends MessageContent {

    private Broadcast(JsonObject content, User sender) {
        super(content, sender);
    }

    public static Broadcast newBroadcast(JsonObject content, User sender) {
        return new Broadcast(content, sender);
    }
}
