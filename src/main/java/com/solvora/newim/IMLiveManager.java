package com.solvora.newim;

import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.newim.callback.IMChatInputListener;
import com.solvora.newim.callback.IMMsgAddCallback;
import com.solvora.newim.model.IMBaseMessage;

import model.AudienceInfo;

/**
 * What the room modules call for the room chat; it forwards to the room IM manager of the room
 * (GoIMAudioManager for voice rooms).
 */
public class IMLiveManager {
    private static final IMLiveManager instance = new IMLiveManager();

    private IMMsgAddCallback imMsgAddCallback;

    public static IMLiveManager getInstance() {
        return instance;
    }

    private BaseLiveManager getLiveManager() {
        return GoIMAudioManager.getInstance();
    }

    public void postTextMsg(String msg) {
        getLiveManager().postTextMsg(msg);
    }

    public void resendMessage(IMBaseMessage msg) {
        getLiveManager().resendMessage(msg);
    }

    public void addConventionMsg(String msg) {
        getLiveManager().addConventionMsg(msg);
    }

    public void addNotifyMsg(String msg) {
        getLiveManager().addNotifyMsg(msg);
    }

    public void addUnsupportMsg(String msg) {
        getLiveManager().addUnsupportMsg(msg);
    }

    public void addReturnGiftMsg(AudienceInfo sourceUser) {
        getLiveManager().addReturnGiftMsg(sourceUser);
    }

    public synchronized void setImMsgAddCallback(IMMsgAddCallback callback) {
        imMsgAddCallback = callback;
        getLiveManager().setImMsgAddCallback(callback);
    }

    /**
     * Unsets the chat list only if it is still the one set, so a closing room does not unset the
     * list of a room opened after it.
     */
    public synchronized void removeImMsgAddCallback(IMMsgAddCallback callback) {
        if (imMsgAddCallback == callback) {
            setImMsgAddCallback(null);
        }
    }

    public IMChatInputListener getIMChatInputListener() {
        return getLiveManager().getImInputListener();
    }
}
