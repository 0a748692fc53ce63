/*
 * Holds a system tip's content JSON and sender, built only through the static factory because the
 * constructor is private.
 */
package com.solvora.goim.hauhinia.db.message;

import com.google.gson.JsonObject;

/**
 * A system tip shown as text.
 */
public class SystemText extends MessageContent {

    private SystemText(JsonObject content, User sender) {
        super(content, sender);
    }

    public static SystemText newSystemText(JsonObject content, User sender) {
        return new SystemText(content, sender);
    }
}
