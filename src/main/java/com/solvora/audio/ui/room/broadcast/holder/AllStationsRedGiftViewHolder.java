/*
 * Fills the inflated all-station red-gift banner from an AllStationsOverBean and closes it after a
 * per-second countdown. bind sets the diamond text, loads the sender and target avatars and an
 * optional sender frame, shows the go button only when the broadcast has a sender room, wires the
 * go and close clicks, and restarts the countdown. The countdown's end and the close button both
 * lead to close(), which stops the timer and tells the Callback set by the owner. The go button
 * asks for confirmation in a NewCommonDialog before opening the sender's room or live.
 */
package com.solvora.audio.ui.room.broadcast.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callback.CrossModuleCall;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.solvora.audio.R;
import com.solvora.audio.app.ActivityStarter;
import com.solvora.headsup.bean.AllStationsOverBean;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.image.ImageLoader;

import java.io.File;
import java.util.concurrent.TimeUnit;

import manage.ItemsConfigManager;

import model.ShopItemsBean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import util.ImageUtil;
import util.ResUtils;

import widget.NewCommonDialog;

/**
 * 全站红包信息
 */

public class AllStationsRedGiftViewHolder {
    View itemView;
    ImageView targetIV;
    ImageView sendUserAvatar;
    View bgGiftLarge;
    View goIv;
    TextView messageRl, closeIv;
    /**
     * Seconds left on the current countdown; each tick lowers it by one and the new value is shown
     * in closeIv.
     */
    private int initTime;
    /**
     * Kept so that a rebind or close() can stop the running timer before another one starts.
     */
    private Subscription countDownSubscription;
    /**
     * Set through setCallback and told when the banner closes, whether from the countdown end or
     * the close button.
     */
    private AllStationsRedGiftViewHolder.Callback mCallback;

    /**
     * Looks up every child view once; the inflated layout must contain all six ids used here.
     */
    public AllStationsRedGiftViewHolder(View itemView) {
        this.itemView = itemView;
        bgGiftLarge = itemView.findViewById(R.id.bg_gift_large);
        this.targetIV = this.itemView.findViewById(R.id.iv_target);
        this.sendUserAvatar = this.itemView.findViewById(R.id.iv_send);
        this.messageRl = this.itemView.findViewById(R.id.message_rl);
        this.closeIv = this.itemView.findViewById(R.id.close_iv);
        goIv = this.itemView.findViewById(R.id.go_iv);
    }

    /**
     * Returns before touching any view when broadcast is null or the view has no context, so in
     * those cases the timer from the previous bind keeps running.
     */
    public void bind(HabibiActivity activity, AllStationsOverBean broadcast) {
        if (null == broadcast) {
            return;
        }
        Context context = this.itemView.getContext();
        if (context == null) {
            return;
        }

        // Runs first, so each bind restarts the countdown from the new broadcast's stay time in
        // place of any timer left by the last one.
        startCountDown(broadcast.getStayTime());
        messageRl.setText(broadcast.getDiamond());
        bgGiftLarge.setBackgroundResource(R.drawable.bg_redgift_banner);
        if (broadcast.getSendUser() != null) {
            // icon_default_head is passed for both fallback images of the circular avatar.
            ImageLoader.loadCircleByError(context, broadcast.getSendUser().getAvatar(), sendUserAvatar, R.drawable.icon_default_head,
                    R.drawable.icon_default_head);
            int resouceId = broadcast.getSendUser().getResouceId();
            // The sender's frame is looked up by resource id. A background is applied only when a
            // frame with a non-empty image exists; otherwise bgGiftLarge keeps its layout
            // background (set again above, over an earlier sender's frame).
            ShopItemsBean bean = ItemsConfigManager.getInstance().queryFramesBigUrlById(resouceId);
            if(bean != null){
                String image = bean.getImage();
                if(!TextUtils.isEmpty(image)) {
                    // Glide fetches the frame as a file at its original size, not as a decoded
                    // bitmap, so ImageUtil.loadNineFile can read it from its absolute path.
                    Glide
                            .with(context)
                            .asFile()
                            .load(image)
                            .into(new SimpleTarget<File>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                @Override
                                public void onResourceReady(File resource, Transition<? super File> transition) {
                                    if (resource == null) return;
                                    ImageUtil.loadNineFile(resource.getAbsolutePath(), bgGiftLarge);
                                }
                            });
                }
            }
        }
        AppLanguageUtils.isRtl();
        // The go button appears only when there is a sender room to open; onClickBroadcast also
        // returns at once when the room is null.
        if (broadcast.getSenderRoom() == null) {
            goIv.setVisibility(View.GONE);
        } else {
            goIv.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadCircleByError(context, broadcast.getTargetUser().getAvatar(), targetIV, R.drawable.icon_default_head, R.drawable.icon_default_head);
        String message = broadcast.getMessage();
        if (!"ar".equals(AppLanguageUtils.getLanguage(this.itemView.getContext()))) {
            if (!TextUtils.isEmpty(broadcast.getMessageEn())) {
                String messageEn = broadcast.getMessageEn();
            }
        }
        // New listeners are made on each bind, so a click always acts on the activity and
        // broadcast of the latest bind.
        goIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBroadcast(activity, broadcast);
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * Example: a stay time of 5 makes interval tick after 1 s and then every second; take(5) lets
     * exactly five ticks through, closeIv shows 4, 3, 2, 1, 0, and onCompleted calls close() about
     * 5 s after the start. A stay time of 0 lets no tick through and completes right away.
     */
    private void startCountDown(int initTime) {
        // Stops the earlier timer so that two timers never lower the shared initTime at the same
        // time.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }

        this.initTime = initTime;

        countDownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(initTime)
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // The parameter initTime hides the field here, so the field is reached
                        // through the outer instance.
                        AllStationsRedGiftViewHolder.this.initTime--;
                        countDown(AllStationsRedGiftViewHolder.this.initTime);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        close();
                    }

                    @Override
                    public void onError(AppException e) {
                    }
                });
    }

    /**
     * Shared by the timer's completion and the close button. Unsubscribing first stops any further
     * ticks from changing the close text once the owner has been told.
     */
    private void close() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
        if (mCallback != null) {
            mCallback.close();
        }
    }

    private void countDown(int initTime) {
        // Fills the redgift_close format string with the remaining seconds, e.g. 3 after two ticks
        // of a 5-second stay.
        String message = String.format(BaseApp.getInstance().getString(R.string.redgift_close), initTime);
        closeIv.setText(message);
    }

    public View getView() {
        return itemView;
    }

    /**
     * 弹框
     *
     * @param message      dialog 的提示语
     * @param textContent1 确定按钮的提示语
     * @param textContent2 取消按钮的提示语
     * @param listener     点击事件
     */
    private void showNewCommonDialog(HabibiActivity activity, String message, String textContent1, String textContent2, final NewCommonDialog.CustomDialogBtnListener listener) {
        // Without an activity no dialog can be built, so the click does nothing.
        if (activity == null) {
            return;
        }
        final NewCommonDialog mImDialog = new NewCommonDialog(activity);
        mImDialog.setCustomDialogBtnListener(listener);
        mImDialog.setOkStr(textContent1);
        mImDialog.setCancelStr(textContent2);
        mImDialog.setCanceledOnTouchOutside(true);
        mImDialog.setMessage(message);
        // The dialog is shown only while the activity is neither destroyed nor finishing, because
        // Android cannot show a window for an activity that is going away.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            mImDialog.show();
        }
    }

    /**
     * Both branches ask the same confirmation question; they differ only in how the room is
     * opened. A live value of 0 enters the room through ActivityStarter with its cover and id, and
     * any other value opens it through CrossModuleCall.playLive.
     */
    public void onClickBroadcast(HabibiActivity activity, AllStationsOverBean broadcast) {
        if (broadcast == null) {
            return;
        }
        if (broadcast.getSenderRoom() == null) {
            return;
        }

        int live = broadcast.getSenderRoom().getLive();

        if (live == 0) {
            showNewCommonDialog(activity, ResUtils.getString(R.string.sure_to_enter_room), ResUtils.getString(R.string.audio_yes_str),
                    ResUtils.getString(R.string.audio_no_str), new NewCommonDialog.CustomDialogBtnListener() {
                        @Override
                        public void onOkClicked() {
                            if (activity != null) {
                                // Uses the application context from BaseApp rather than the
                                // activity; both source tags passed are "allstations".
                                ActivityStarter.enterRoom(BaseApp.getInstance(), broadcast.getSenderRoom().getCoverUrl(), broadcast.getSenderRoom().getId(), "allstations", "allstations");
                            }
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
        } else {
            showNewCommonDialog(activity, ResUtils.getString(R.string.sure_to_enter_room), ResUtils.getString(R.string.audio_yes_str),
                    ResUtils.getString(R.string.audio_no_str), new NewCommonDialog.CustomDialogBtnListener() {
                        @Override
                        public void onOkClicked() {
                            if (activity != null) {
                                CrossModuleCall.playLive(activity, broadcast.getSenderRoom().getId());
                            }
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
        }
    }

    public View getMessageRl() {
        return messageRl;
    }

    /**
     * Replaces any earlier callback; the broadcast view sets a new one on every startScroll.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void close();
    }
}
