package com.solvora.goim.hauhinia.db;

import com.solvora.goim.hauhinia.db.message.MessageContent;

/**
 * A stored peer message; timestamp in seconds.
 */
public class IMessage {
    public int timestamp;
    public long sender;
    public long receiver;
    public MessageContent content;
}
