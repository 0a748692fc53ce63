package com.solvora.imaction;

import com.solvora.message.bean.im.IMMessageDataCustom;

import org.greenrobot.eventbus.EventBus;

import util.Logs;

/**
 * Hands system actions with other event codes to whoever subscribed to ImActionEvent.
 */
public class ImActionHelper {

    public static void handleActionMsg(String eventCode, IMMessageDataCustom data) {
        Logs.i("ImActionHelper", "action " + eventCode);
        EventBus.getDefault().post(new ImActionEvent(eventCode, data));
    }
}
