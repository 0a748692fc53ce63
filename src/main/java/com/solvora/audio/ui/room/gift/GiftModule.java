/*
 * Builds the gift receivers from the occupied mic seats, opens the gift dialog with them, and
 * sends the chosen gift through the room API. Once the server accepts a gift, it hands the gift to
 * the room's gift show module and fetches the diamond balance again. bindActivity must come first:
 * it stores the activity that panels and sends need, and it starts a 10 s check through
 * RoomLimitManager on the main thread, which onRoomDestroy stops. micReceivers mirrors the seats
 * at the last onMicInfoChange. panelReceivers keeps the list the open panel was built from, so
 * names can be found for the ids the dialog sends back.
 */
package com.solvora.audio.ui.room.gift;

import android.os.Handler;
import android.os.Looper;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.bean.MicInfo;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.giftshow.GiftShowModule;
import com.solvora.audio.ui.room.mic.model.MicModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.solvora.libhabibicommon.ui.HabibiActivity;

import gift.GiftDialogFragment;
import gift.MallGiftListFragment;
import gift.animgift.LPAnimationManager;
import gift.bean.BasicPairs;
import gift.bean.GiftReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manage.HabibiModuleManager;
import manage.RoomLimitManager;

import model.AudienceInfo;
import model.DiamondNumber;
import model.LiveGiftBean;
import model.SendGiftResponse;

import util.NumberUtils;
import util.ToastUtils;
import util.UserUtils;

/**
 * The room's gift panel: who can be given a gift (the users on mic), sending it and showing it in
 * the room, and the user's diamonds. While the room is open it also runs the periodic check of how
 * many animations the room shows (RoomLimitManager).
 */
public class GiftModule extends BaseRoomModule<IView> implements GiftDialogFragment.OnSendListener,
        LPAnimationManager.OnShowComboListener {
    /**
     * Delay between two runs of the animation limit check: 10 000 ms.
     */
    private static final long LIMIT_CHECK_MS = 10_000;

    /**
     * Users on occupied seats, in seat order, as of the last onMicInfoChange; getMicReceivers
     * hands out this same list, so callers see later rebuilds.
     */
    private final List<GiftReceiver> micReceivers = new ArrayList<>();
    /**
     * Receivers the current panel was opened with; onGiftSent looks up nicknames here.
     */
    private final List<GiftReceiver> panelReceivers = new ArrayList<>();
    /**
     * Bound to the main looper, so the limit check always runs on the UI thread, whichever thread
     * calls bindActivity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Does one check and posts itself again, so it repeats every LIMIT_CHECK_MS until its pending
     * posts are removed.
     */
    private final Runnable limitCheck = new Runnable() {
        @Override
        public void run() {
            RoomLimitManager.getInstance().startSvgaLimit();
            handler.postDelayed(this, LIMIT_CHECK_MS);
        }
    };
    private HabibiActivity activity;
    private GiftDialogFragment giftDialog;

    public GiftModule() {
        super(null);
    }

    public void bindActivity(HabibiActivity activity) {
        this.activity = activity;
        // Running it directly makes the first check immediate; the removeCallbacks in
        // onRoomDestroy drops every pending post of this runnable.
        limitCheck.run();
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
        // Stops the repeating limit check.
        handler.removeCallbacks(limitCheck);
        // Must run before giftDialog is nulled, since closing needs the reference.
        closeGiftPanel();
        giftDialog = null;
        // With no activity, showGiftPanel and onSend return without doing anything from here on.
        activity = null;
        micReceivers.clear();
    }

    /**
     * Opens the panel for the users on mic (the user excepted) and those given, the given ones
     * chosen; goldPage opens it on the gold-coin gifts.
     */
    public void showGiftPanel(List<GiftReceiver> chosen, boolean goldPage) {
        // No panel is opened without a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any open panel is dismissed first, so only one is shown.
        closeGiftPanel();
        // Rebuilds micReceivers from the current seats, so the list is fresh rather than from the
        // last seat event.
        onMicInfoChange();
        List<GiftReceiver> all = new ArrayList<>();
        List<String> chosenIds = new ArrayList<>();
        for (GiftReceiver receiver : micReceivers) {
            // The user is never offered as a receiver of their own gift.
            if (!UserUtils.isSelf(receiver.getUserId())) {
                all.add(receiver);
            }
        }
        // Chosen users are preselected by id and added when they are not on a seat. Example: seats
        // hold 5 (self), 7 and 9, and chosen is [12]; the result is all = [7, 9, 12] and chosenIds
        // = [12].
        if (chosen != null) {
            for (GiftReceiver receiver : chosen) {
                chosenIds.add(receiver.getUserId());
                if (findReceiver(all, receiver.getUserId()) == null) {
                    all.add(receiver);
                }
            }
        }
        panelReceivers.clear();
        panelReceivers.addAll(all);
        giftDialog = GiftDialogFragment.newInstance(CommonApiHelpper.isLive, goldPage);
        giftDialog.setOnSendListener(this);
        giftDialog.setReceivers(all, chosenIds);
        // Shows the cached balance at once; updateCurrentDiamond below replaces it when the server
        // answers.
        giftDialog.showDiamonds(NumberUtils.toLong(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserDiamonds()));
        giftDialog.show(activity.getSupportFragmentManager(), GiftDialogFragment.TAG);
        updateCurrentDiamond();
    }

    public void showGiftPanel(AudienceInfo user, boolean goldPage) {
        // Wraps a single audience user, with the numeric id turned into the string id GiftReceiver
        // uses.
        showGiftPanel(Arrays.asList(new GiftReceiver(String.valueOf(user.getUserId()), user.getNickname())), goldPage);
    }

    public void closeGiftPanel() {
        // Dismisses only while the dialog is attached; allowing state loss lets it close even
        // after the activity saved its state.
        if (giftDialog != null && giftDialog.isAdded()) {
            giftDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Rebuilds the receivers from the taken mic seats, in seat order.
     */
    public void onMicInfoChange() {
        // Cleared first, so the list is empty when there is no mic model or seat list.
        micReceivers.clear();
        MicModel micModel = RoomHelper.getInstance().getMicModel();
        if (micModel == null || micModel.getMicList() == null) {
            return;
        }
        for (MicInfo micInfo : micModel.getMicList()) {
            AudienceInfo user = micInfo.getUserInfo();
            // Seats with no user, or with user id 0, are not receivers.
            if (user != null && user.getUserId() != 0) {
                micReceivers.add(new GiftReceiver(String.valueOf(user.getUserId()), user.getNickname()));
            }
        }
    }

    public List<GiftReceiver> getMicReceivers() {
        return micReceivers;
    }

    /**
     * A gift was sent: the diamond balance is fetched again and shown on the open panel.
     */
    public void updateCurrentDiamond() {
        // The balance is shown only if the panel is still attached when the answer arrives; an
        // error keeps the number already shown.
        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserDiamonds(new RxSubscriber<DiamondNumber>() {
            @Override
            public void onNext(DiamondNumber diamondNumber) {
                if (giftDialog != null && giftDialog.isAdded()) {
                    giftDialog.showDiamonds(diamondNumber.getDiamond());
                }
            }

            @Override
            public void onError(AppException e) {
            }
        });
    }

    @Override
    public boolean onSend(final LiveGiftBean gift, final int count, final BasicPairs toUser) {
        // Returns false with no activity; true only means the request was issued, and the gift
        // shows once the server accepts it.
        if (activity == null) {
            return false;
        }
        // toUser's value is passed as the receiver field, and onGiftSent splits it on commas, so
        // it can hold several ids.
        HabibiRoomApiHelper.getInstance().sendGiftToUser(activity, RoomModel.getInstance().getRoomId(), gift.getId(),
                toUser.getValue(), count, new RxSubscriber<SendGiftResponse>() {
                    @Override
                    public void onNext(SendGiftResponse response) {
                        onGiftSent(gift, count, toUser);
                    }

                    @Override
                    public void onError(AppException e) {
                        ToastUtils.showLongToast(e.getMessage());
                    }
                });
        return true;
    }

    private void onGiftSent(LiveGiftBean gift, int count, BasicPairs toUser) {
        List<GiftReceiver> to = new ArrayList<>();
        // Each id is matched to a panel receiver; an unknown id uses itself as the nickname.
        // Example: "7,12" with only 7 on the panel gives receivers (7, its nickname) and (12,
        // "12").
        for (String id : toUser.getValue().split(",")) {
            GiftReceiver receiver = findReceiver(panelReceivers, id);
            to.add(receiver != null ? receiver : new GiftReceiver(id, id));
        }
        GiftShowModule giftShowModule = RoomHelper.getInstance().getGiftShowModule();
        if (giftShowModule != null) {
            // One receiver takes the single-gift show; two or more take the multi-gift show.
            if (to.size() == 1) {
                giftShowModule.handlerShowGift(gift, count, to.get(0).getUserId(), to.get(0).getNickname());
            } else {
                giftShowModule.handlerShowMultiGift(gift, count, to);
            }
        }
        // Stores the last gift sent through MallGiftListFragment's static setter.
        MallGiftListFragment.setLastActionLiveGift(gift);
        updateCurrentDiamond();
        if (giftDialog != null && giftDialog.isAdded()) {
            // Only an attached panel is told about the sent gift.
            giftDialog.onGiftSent(gift, toUser);
        }
    }

    @Override
    public void onShowComboStart(boolean isStart, int giftId, String receiverId, boolean isBlind) {
        // Combo starts are forwarded only while the panel is attached.
        if (giftDialog != null && giftDialog.isAdded()) {
            giftDialog.onShowCombo(giftId, receiverId);
        }
    }

    /**
     * Linear search by exact string match of the user id; returns null when nothing matches.
     */
    private static GiftReceiver findReceiver(List<GiftReceiver> receivers, String userId) {
        for (GiftReceiver receiver : receivers) {
            if (receiver.getUserId().equals(userId)) {
                return receiver;
            }
        }
        return null;
    }
}
