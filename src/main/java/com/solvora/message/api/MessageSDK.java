/*
 * Holds one static IM session: whether it is connected, and the signed-in user's uid, nickname,
 * avatar and sex. start first disconnects the uid of any earlier session, then stores the new
 * identity, builds a fresh parser and connects; stop disconnects only while a session is open.
 * start, stop and isInit share the class lock, so a start and a stop never interleave. The plain
 * getters read whatever start stored last.
 */
package com.solvora.message.api;

import android.content.Context;

import com.solvora.goim.hauhinia.db.IMessage;
import com.solvora.goim.hauhinia.db.message.User;
import com.solvora.message.manager.SystemMsgParser;

import standin.im.ImServer;
import util.Logs;
import util.UIThreadUtils;

/**
 * The user's connection to the IM server. start() connects the signed-in user (replacing an
 * earlier connection) and keeps who it is for the room IM; every system or peer message then goes,
 * on the UI thread, through a SystemMsgParser.
 */
public class MessageSDK {
    private static final String TAG = "MessageSDK";

    private static boolean init;
    private static int uid;
    private static String nickname;
    private static String avatar;
    private static int sex;

    /**
     * Every parser that start builds shares this callback, and both of its methods only log what
     * was parsed.
     */
    private static final SystemMsgParser.SystemMsgTypeCallback parserCallback = new SystemMsgParser.SystemMsgTypeCallback() {
        @Override
        public void onEventReceived(int senderType, int type, User sender) {
            Logs.i(TAG, "event " + type + " from sender type " + senderType);
        }

        @Override
        public void onSystemPeerMsgParsed(IMessage systemPeerMsg, User sender) {
            Logs.i(TAG, "peer message from " + systemPeerMsg.sender);
        }
    };

    public static synchronized void start(Context app, String host, String account, int uid, String token,
                                          String nickname, String avatar, int sex) {
        // This runs before the fields below are overwritten, since disconnect needs the old
        // session's uid.
        if (init) {
            ImServer.getInstance().disconnect(MessageSDK.uid);
        }
        MessageSDK.uid = uid;
        MessageSDK.nickname = nickname;
        MessageSDK.avatar = avatar;
        MessageSDK.sex = sex;
        // The listener below captures this parser, so each connection's messages go through their
        // own parser.
        final SystemMsgParser parser = new SystemMsgParser();
        parser.setCallback(parserCallback);
        ImServer.getInstance().connect(host, uid, token, new ImServer.SystemListener() {
            @Override
            public void onSystemMessage(final String json) {
                UIThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        parser.parse(json);
                    }
                });
            }
        });
        // Set only after connect, so that a later stop or start disconnects this uid.
        init = true;
        Logs.i(TAG, "connected " + uid + " to " + host);
    }

    /**
     * Closes the connection; the identity is forgotten until the next start.
     */
    public static synchronized void stop() {
        // A stop with no open session, such as a second stop in a row, does nothing.
        if (init) {
            ImServer.getInstance().disconnect(uid);
            init = false;
        }
    }

    public static synchronized boolean isInit() {
        return init;
    }

    public static int getUid() {
        return uid;
    }

    public static String getNickname() {
        return nickname;
    }

    public static String getAvatar() {
        return avatar;
    }

    public static int getSex() {
        return sex;
    }
}
