/*
 * Declares the two sides of the room chat list. IMLiveChatPresenter implements Presenter, and
 * IMAudioChatLayout implements View. The presenter side asks only for setRoomId and destroy. The
 * view side asks for one method for each kind of gift line.
 */
package com.solvora.newim.presenter;

import com.solvora.model.UserAttributesBean;
import com.solvora.model.UsingCommodities;

import java.util.List;

import model.BoardInfo;

/**
 * The room chat list and its presenter.
 */
public interface IMLiveChatContract {

    interface Presenter {
        void destroy();

        void setRoomId(String roomId);
    }

    interface View {
        /**
         * IMAudioChatLayout's version builds a MSG_TYPE_GIFT line whose text comes from the
         * im_send_gift string filled with receiverName and num.
         */
        void addSendGiftMsg(String uid, String name, String avatar, String gender, String receiverName, String giftUrl,
                            String num, String tag, UserAttributesBean userAttributes, List<UsingCommodities> usingCommodities,
                            BoardInfo dayBoard, BoardInfo weeklyBoard);

        /**
         * Takes the same parameters as addSendGiftMsg, but is shown as its own chat type for a
         * blind-box gift.
         */
        void addSendGiftBlindMsg(String uid, String name, String avatar, String gender, String receiverName, String giftUrl,
                                 String num, String tag, UserAttributesBean userAttributes, List<UsingCommodities> usingCommodities,
                                 BoardInfo dayBoard, BoardInfo weeklyBoard);
    }
}
