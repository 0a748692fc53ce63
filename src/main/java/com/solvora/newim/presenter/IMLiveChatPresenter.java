package com.solvora.newim.presenter;

import com.solvora.newim.IMLiveManager;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;

/**
 * Presenter of the room chat list: keeps the list to the current room and detaches it from the
 * room IM when the room closes.
 */
public class IMLiveChatPresenter implements IMLiveChatContract.Presenter {
    private IMAudioChatLayout view;
    private String roomId;

    public IMLiveChatPresenter(IMAudioChatLayout view) {
        this.view = view;
    }

    /**
     * A different room than before starts an empty list.
     */
    @Override
    public void setRoomId(String roomId) {
        if (view != null && this.roomId != null && !this.roomId.equals(roomId)) {
            view.clearMessages();
        }
        this.roomId = roomId;
    }

    /**
     * A line that was not sent, tapped to try again.
     */
    public void resendMessage(IMBaseMessage message) {
        IMLiveManager.getInstance().resendMessage(message);
    }

    @Override
    public void destroy() {
        if (view != null) {
            IMLiveManager.getInstance().removeImMsgAddCallback(view);
            view = null;
        }
    }
}
