/*
 * Bottom dialog that lets the user open a gift box in the current room. onCreate reads the box
 * bean and a key from the arguments. The view then shows the avatars and any level limit, and runs
 * a once-per-second countdown that swaps the open labels at zero. Tapping open calls snatchBoxGift
 * with the room id and key. On success, or after error code 103183 and a follow-up box-info fetch,
 * it shows GiftGrabRedPacketDialog, dismisses itself and removes the box from the room's local
 * list. close() cancels the shared countdown subscription.
 */
package com.solvora.audio.ui.giftRedpackets.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvora.audio.R;
import com.solvora.audio.bean.BoxGiftInfoBean;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.model.RoomModel;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.image.ImageLoader;

import java.util.concurrent.TimeUnit;

import manage.HabibiModuleManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import util.ToastUtils;

import widget.BaseLoadingDialogFragment;

public class GiftRedPacketsDialog extends BaseLoadingDialogFragment {


    private static final String ARG_BOX_INFO = "arg_box_gift_info";
    private static final String ARG_KEY = "arg_key";

    private BoxGiftInfoBean mBoxGiftInfoBean;
    private ImageView ivSend;
    private ImageView ivTarget;
    private TextView tvCountDown;
    private TextView tvInfo;
    private View rlOpen;
    private TextView tvOpen;
    private TextView tvOpen2;
    private View ivClose;
    private String key;


    public static GiftRedPacketsDialog newInstance(BoxGiftInfoBean boxGiftInfoBean, String key) {
        GiftRedPacketsDialog dialog = new GiftRedPacketsDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOX_INFO, boxGiftInfoBean);
        args.putString(ARG_KEY, key);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Applies the no-title style with the transparent bottom theme before the dialog is created.
     */
    public GiftRedPacketsDialog() {
        setStyle(STYLE_NO_TITLE, R.style.bottomDialog_transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so initData already has the bean and key.
        initArgs(getArguments());
    }


    private void initArgs(Bundle bundle) {
        if (bundle != null) {
            mBoxGiftInfoBean = (BoxGiftInfoBean) bundle.getSerializable(ARG_BOX_INFO);
            key = bundle.getString(ARG_KEY);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_redgift_open, container, false);
        initView(root);
        initData();

        return root;
    }

    private void initView(View root) {
        ivSend = root.findViewById(R.id.iv_send);
        ivTarget = root.findViewById(R.id.iv_target);
        tvCountDown = root.findViewById(R.id.tv_count_down);
        tvInfo = root.findViewById(R.id.tv_info);
        rlOpen = root.findViewById(R.id.rl_open);
        tvOpen = root.findViewById(R.id.tv_open);
        tvOpen2 = root.findViewById(R.id.tv_open_2);
        ivClose = root.findViewById(R.id.iv_close);

        rlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grap();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and then stops the countdown, so no tick runs after the close tap.
                dismiss();
                close();
            }
        });
    }

    /**
     * Shows the waiting state, then requests the snatch for the current room's id and this
     * dialog's key.
     */
    private void grap() {
        onShowWaiting();
        String roomId = RoomModel.getInstance().getRoomId();

        HabibiRoomApiHelper.getInstance().snatchBoxGift(getLifecycleProvider(), roomId, key, new RxSubscriber<BoxGiftInfoBean>() {
            @Override
            public void onError(AppException e) {
                onCloseWaiting();
                if (e.getCode() == 103183) {
                    onShowWaiting();
                    AudioRoomApiHelper.getInstance().getBoxGiftInfo(getLifecycleProvider(), RoomModel.getInstance().getRoomId(),
                            key, new RxSubscriber<BoxGiftInfoBean>() {
                                @Override
                                public void onError(AppException e) {
                                    ToastUtils.showLongToast(e.getMessage());
                                    onCloseWaiting();
                                }

                                @Override
                                public void onNext(BoxGiftInfoBean boxGiftInfoBean) {
                                    onCloseWaiting();
                                    // The fetched bean is passed on as returned, without the giver
                                    // and receiver copy that the success path makes.
                                    showGiftGrabRedPacketDialog(boxGiftInfoBean);
                                }
                            });
                }
                ToastUtils.showLongToast(e.getMessage());
            }

            @Override
            public void onNext(BoxGiftInfoBean boxGiftInfoBean) {
                onCloseWaiting();

                // The detail dialog reads both avatars, so the snatch result takes the giver and
                // receiver of the box this dialog was opened with.
                boxGiftInfoBean.setGiver(mBoxGiftInfoBean.getGiver());
                boxGiftInfoBean.setReceiver(mBoxGiftInfoBean.getReceiver());
                showGiftGrabRedPacketDialog(boxGiftInfoBean);
            }
        });
    }

    /**
     * The fragment manager is taken from getActivity() before dismiss(). After that, the box is
     * removed from the room's gift list when it heads it.
     */
    private void showGiftGrabRedPacketDialog(BoxGiftInfoBean boxGiftInfoBean) {
        GiftGrabRedPacketDialog.newInstance(boxGiftInfoBean)
                .showSingleDialog(getActivity().getSupportFragmentManager());
        dismiss();

        //删除本地的礼物并刷新
        RoomHelper.getInstance().getGiftRedPacketsModule().removeTopAndRefresh(key);
    }

    private void initData() {
        ImageLoader.loadCircleByError(getContext(), mBoxGiftInfoBean.getGiver().getAvatar(), ivSend, R.drawable.icon_default_head, R.drawable.icon_default_head);
        ImageLoader.loadCircleByError(getContext(), mBoxGiftInfoBean.getReceiver().getAvatar(), ivTarget, R.drawable.icon_default_head, R.drawable.icon_default_head);

        // A limit above 0 shows the level-limit text. A limit of 0 or below hides it.
        int limit = mBoxGiftInfoBean.getLimit();
        if (limit > 0) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(String.format(getString(R.string.redgift_level_limit), limit));
        } else {
            tvInfo.setVisibility(View.GONE);
        }

        startCountDown(mBoxGiftInfoBean.getCountdown());
    }


    /**
     * Returns true for a logged-in user. Otherwise it starts the login flow with the current
     * activity and returns false.
     */
    public boolean isContinue() {
        if (HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            return true;
        } else {
            HabibiModuleManager.INSTANCE.getUserCenterManager().login(getActivity());
        }
        return false;
    }


    /**
     * At most one live countdown is held here. initTime is the number of seconds still to show.
     */
    private Subscription countDownSubscription;
    private int initTime;

    /**
     * A countdown of 0 or below shows the ready label at once and starts no timer. Otherwise the
     * countdown label and text are shown, and the text stays as laid out until the first tick a
     * second later.
     */
    private void startCountDown(int countDownTime) {
        if (countDownTime <= 0) {
            tvOpen2.setVisibility(View.VISIBLE);
            tvOpen.setVisibility(View.INVISIBLE);
            tvCountDown.setVisibility(View.INVISIBLE);
            return;
        } else {
            tvOpen2.setVisibility(View.INVISIBLE);
            tvOpen.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.VISIBLE);
        }

        // Cancels any earlier timer so two subscriptions never decrement initTime together.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }

        // 计时器产生订阅
        initTime = countDownTime;
        // interval fires first after 1s, then every 1s, and take stops it after countDownTime
        // ticks. Example for 3: ticks at 1s, 2s and 3s show "(2S)", "(1S)" and "(0S)", and the
        // labels swap at the last tick. observeOn keeps the view updates on the main thread.
        countDownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(countDownTime)
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onError(AppException e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        initTime--;
                        tvCountDown.setText("(" + initTime + "S)");
                        if (initTime <= 0) {
                            tvOpen2.setVisibility(View.VISIBLE);
                            tvOpen.setVisibility(View.INVISIBLE);
                            tvCountDown.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // After the last tick, the finished subscription is released so the field
                        // goes back to null.
                        close();
                    }
                });
    }


    /**
     * Unsubscribes only a live subscription and clears the field, so repeated calls do nothing
     * more.
     */
    private void close() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the views go away, so no tick touches a destroyed view.
        close();
        super.onDestroyView();
    }
}
