package com.solvora.imaction;

import com.solvora.message.bean.im.IMMessageDataCustom;
import com.solvora.onevone.room.OnevoneHelper;

import org.greenrobot.eventbus.EventBus;

import util.Logs;

/**
 * Hands the one-to-one call's system actions to OnevoneHelper, and those with other event codes to
 * whoever subscribed to ImActionEvent.
 */
public class ImActionHelper {
    /**
     * The one-to-one call's pushes: somebody calls, the one called accepts or declines, the other
     * side bought more time, the other side hung up.
     */
    public static final String ONEVONE_INVITE = "20400001";
    public static final String ONEVONE_AGREE = "20400002";
    public static final String ONEVONE_REJECT = "20400003";
    public static final String ONEVONE_RENEW = "20400004";
    public static final String ONEVONE_HANGUP = "20400005";

    public static void handleActionMsg(String eventCode, IMMessageDataCustom data) {
        Logs.i("ImActionHelper", "action " + eventCode);
        if (ONEVONE_INVITE.equals(eventCode)) {
            OnevoneHelper.getInstance().onOnevoneInvited(data);
        } else if (ONEVONE_AGREE.equals(eventCode)) {
            OnevoneHelper.getInstance().onOnevoneAnchorAgree(data);
        } else if (ONEVONE_REJECT.equals(eventCode)) {
            OnevoneHelper.getInstance().onOnevoneAnchorReject(data);
        } else if (ONEVONE_RENEW.equals(eventCode)) {
            OnevoneHelper.getInstance().onOnevoneRenew(data);
        } else if (ONEVONE_HANGUP.equals(eventCode)) {
            OnevoneHelper.getInstance().onOnevoneHangup(data);
        } else {
            EventBus.getDefault().post(new ImActionEvent(eventCode, data));
        }
    }
}
