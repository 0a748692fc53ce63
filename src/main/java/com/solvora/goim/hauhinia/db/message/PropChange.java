/*
 * Wraps a props-change notice's content JSON and its sender; the constructor is private, so only
 * the static factory builds one.
 */
package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * A notice that the user's props changed.
 */
public class PropChange extends MessageContent {

    private PropChange(JsonObject content, User sender) {
        super(content, sender);
    }

    public static PropChange newPropChange(JsonObject content, User sender) {
        return new PropChange(content, sender);
    }
}
