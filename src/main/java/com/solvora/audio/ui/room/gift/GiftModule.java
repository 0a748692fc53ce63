package com.solvora.audio.ui.room.gift;

import android.view.View;

import com.solvora.audio.bean.MicInfo;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.mic.model.MicModel;

import gift.bean.GiftReceiver;

import java.util.ArrayList;
import java.util.List;

import manage.HabibiModuleManager;

import model.AudienceInfo;

/**
 * The room's gift panel: who can be given a gift (the users on mic) and the user's diamonds.
 */
public class GiftModule extends BaseRoomModule<IView> {
    private View giftPanel;
    private final List<GiftReceiver> micReceivers = new ArrayList<>();

    public GiftModule() {
        super(null);
    }

    /**
     * The panel view of the room screen that closeGiftPanel hides.
     */
    public void bindPanel(View giftPanel) {
        this.giftPanel = giftPanel;
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }

    @Override
    public void onRoomDestroy(boolean isFinish) {
        super.onRoomDestroy(isFinish);
        giftPanel = null;
        micReceivers.clear();
    }

    public void closeGiftPanel() {
        if (giftPanel != null && giftPanel.getVisibility() == View.VISIBLE) {
            giftPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the receivers from the taken mic seats, in seat order.
     */
    public void onMicInfoChange() {
        micReceivers.clear();
        MicModel micModel = RoomHelper.getInstance().getMicModel();
        if (micModel == null || micModel.getMicList() == null) {
            return;
        }
        for (MicInfo micInfo : micModel.getMicList()) {
            AudienceInfo user = micInfo.getUserInfo();
            if (user != null && user.getUserId() != 0) {
                micReceivers.add(new GiftReceiver(String.valueOf(user.getUserId()), user.getNickname()));
            }
        }
    }

    public List<GiftReceiver> getMicReceivers() {
        return micReceivers;
    }

    /**
     * A gift was sent: the diamond balance is fetched again.
     */
    public void updateCurrentDiamond() {
        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserDiamonds(null);
    }
}
