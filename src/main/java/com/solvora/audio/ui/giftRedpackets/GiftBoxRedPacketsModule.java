/*
 * Keeps a queue of unclaimed gift boxes for a room and drives the entry button, badge and
 * countdown that show them. Boxes arrive either from the server list fetched in initData or one at
 * a time from custom IM events. The head of boxGiftList is the box on show: an Rx timer counts it
 * down, while a one-second Handler ticks the boxes behind it. When the head's timer ends, or the
 * user taps the entry or a gift-box chat item, the box details are fetched and one of two dialogs
 * opens, and a box the user has already grabbed leaves the head of the queue. bindInfo must run
 * first, because every path writes to the views and activity it stores.
 */
package com.solvora.audio.ui.giftRedpackets;

import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.solvora.audio.bean.BoxGiftInfoBean;
import com.solvora.audio.bean.BoxGiftUnclaimedInfoBean;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.giftRedpackets.dialog.GiftGrabRedPacketDialog;
import com.solvora.audio.ui.giftRedpackets.dialog.GiftRedPacketsDialog;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.GoIMLiveManager;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.newim.BaseLiveManager;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMGiftboxMessage;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.CollectionsUtil;
import com.cynefen.utils.ObjUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import manage.HabibiModuleManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import util.ToastUtils;

//礼物红包入及处理
public class GiftBoxRedPacketsModule extends BaseRoomModule<IView> {

    /**
     * Entry button; hidden whenever the queue is empty or a tap on it fetches no box.
     */
    private View entry;
    private RoomActivity roomActivity;
    private TextView tvGiftboxTime;
    private TextView tvGiftboxCount;

    //礼物盒子列表
    private List<BoxGiftUnclaimedInfoBean> boxGiftList = new ArrayList<>();
    /**
     * Timer of the head box; replaced on each startBoxGiftCountdown and stopped in onRoomDestroy.
     */
    private Subscription treasureSubscription;

    //调用剩余秒倒计时
    private Handler oneSecondHandler = new Handler();
    /**
     * Ticks down the boxes behind the head; index 0 is skipped because its own Rx timer counts it.
     * Walking from the tail, it stops at the first box already at 0, so with countdowns [30, 5, 0,
     * 8] only the 8 becomes 7 on a tick.
     */
    private Runnable oneSecondRunnable = new Runnable() {
        @Override
        public void run() {
            if (boxGiftList.size() > 1) {
                //从列表后开始倒计时，减到0为止
                for (int i = boxGiftList.size() - 1; i > 0; i--) {
                    if (boxGiftList.get(i).getCountdown() > 0) {
                        boxGiftList.get(i).setCountdown(boxGiftList.get(i).getCountdown() - 1);
                    } else {
                        break;
                    }
                }

            }
            // Reposts itself, so the tick repeats from bindInfo until onRoomDestroy clears the
            // handler.
            oneSecondHandler.postDelayed(oneSecondRunnable, 1000);
        }
    };
    BaseLiveManager baseLiveManager;
    private boolean isLive;

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onRoomPause() {

    }

    /**
     * isLive selects the live-room IM manager singleton, otherwise the audio-room one; received
     * gift-box chat messages go to whichever is picked here.
     */
    public GiftBoxRedPacketsModule(boolean isLive) {
        super(null);
        this.isLive = isLive;
        if (isLive) {
            baseLiveManager = GoIMLiveManager.getInstance();
        } else {
            baseLiveManager = GoIMAudioManager.getInstance();

        }
    }

    /**
     * Stores the activity and views that all later calls write to, wires the entry tap to the head
     * box's key, and starts the one-second tick.
     */
    public void bindInfo(RoomActivity roomActivity, ViewGroup entry, TextView tvGiftboxTime, TextView tvGiftboxCount, String totalGoldCoin) {
        this.entry = entry;
        this.roomActivity = roomActivity;
        this.tvGiftboxTime = tvGiftboxTime;
        this.tvGiftboxCount = tvGiftboxCount;

        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickIM is false here, so the fetched reply also decides whether the entry stays
                // visible.
                refreshGiftRedPackets(getCurrBoxGiftUnclaimedKey(), false);
            }
        });
        oneSecondHandler.postDelayed(oneSecondRunnable, 1000);

    }


    //展示礼物红包弹窗
    private void showGiftRedPacketsDialog(BoxGiftInfoBean boxGiftInfoBean, String key) {
        // A null reply opens nothing. Only one of the two dialogs may be up at a time, so an open
        // one makes this return early.
        if (boxGiftInfoBean == null) return;
        //判断当前弹窗是否已存在
        List<Fragment> fragments = roomActivity.getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof GiftRedPacketsDialog || fragment instanceof GiftGrabRedPacketDialog) {
                    return;
                }
            }
        }

        int status = boxGiftInfoBean.getStatus();//0表示未抢过
        // The server status is raised to 1 when the current user's id is in the snatch list, so a
        // box the user grabbed counts as grabbed even if status is still 0.
        List<BoxGiftInfoBean.SnatchInfo> snatchInfos = boxGiftInfoBean.getSnatch();
        if (snatchInfos != null) {
            for (BoxGiftInfoBean.SnatchInfo snatchInfo : snatchInfos) {
                if (snatchInfo.getUserId().equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
                    status = 1;//自己抢过
                    break;
                }
            }
        }
        if (status == 0) {
            //未抢过，展示红包弹窗
            GiftRedPacketsDialog.newInstance(boxGiftInfoBean, key).showSingleDialog(roomActivity.getSupportFragmentManager());
        } else {
            //已抢过，展示抢红包弹窗并移除当前盒子
            GiftGrabRedPacketDialog.newInstance(boxGiftInfoBean).showSingleDialog(roomActivity.getSupportFragmentManager());
            // The box is done for this user, so it leaves the queue head when its key matches, and
            // the next box's countdown starts.
            removeTopAndRefresh(key);
        }

    }

    @Override
    public boolean handleIMMessage(IMMessageData msgData) {
        return super.handleIMMessage(msgData);
    }

    @Override
    public IMBaseMessage handleHistoryIMMessage(IMMessageData msgData) {
        msgData.getEvent();
        return super.handleHistoryIMMessage(msgData);

    }

    @Override
    public boolean handleCustomIMMessage(IMMessageDataCustom customMsg) {
        // Event 10490001 carries JSON with key and countdown for a new unclaimed box; a parse
        // failure is only logged, and the event still counts as handled.
        if (customMsg.getEventCode().equals("10490001")) {
            //新增未领取的礼物盒子
            String customData = customMsg.getData();
            try {
                JSONObject object = new JSONObject(customData);
                String key = object.getString("key");
                int countdown = object.getInt("countdown");
                BoxGiftUnclaimedInfoBean bean = new BoxGiftUnclaimedInfoBean();
                bean.setCountdown(countdown);
                bean.setKey(key);

                addBoxGiftUnclaimed(bean);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (customMsg.getEventCode().equals("10490002")) {
            //礼物盒子发送
            IMGiftboxMessage giftboxMessage = ObjUtils.json2Obj(customMsg.getData(), IMGiftboxMessage.class);
            // Event 10490002 is tagged as a gift-box chat message before it goes to the room's IM
            // manager.
            giftboxMessage.setChatMsgType(MsgType.MSG_TYPE_GIFT_BOX_MSG);
            receiveRedPackets(giftboxMessage);
            return true;
        }
        // Other events fall through to the base module.
        return super.handleCustomIMMessage(customMsg);
    }


    private void refreshTvGiftboxCount() {
        // The badge counts the whole queue, head included, and only shows with two or more boxes:
        // 3 boxes show "3" at 8sp, 12 boxes show "12" at 3sp.
        if (boxGiftList == null || boxGiftList.size() <= 1) {
            tvGiftboxCount.setVisibility(View.GONE);
        } else {
            tvGiftboxCount.setVisibility(View.VISIBLE);
            if (boxGiftList.size() < 10) {
                tvGiftboxCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else {
                tvGiftboxCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 3);
            }
            tvGiftboxCount.setText(boxGiftList.size() + "");
        }
    }

    //刷新礼物盒子
    public void refreshGiftRedPackets(String key, boolean clickIM) {
        // Shows the wait dialog; both callbacks hide it again.
        showLoading();
        AudioRoomApiHelper.getInstance().getBoxGiftInfo(roomActivity, RoomModel.getInstance().getRoomId(), key, new RxSubscriber<BoxGiftInfoBean>() {
            @Override
            public void onError(AppException ex) {
                hideLoading();
                ToastUtils.showLongToast(ex.getMessage());

            }

            @Override
            public void onNext(BoxGiftInfoBean boxGiftInfoBean) {
                hideLoading();
                // From the entry (clickIM false) a null reply hides the entry; from a chat item
                // the entry is left as it is.
                if (!clickIM) {
                    if (boxGiftInfoBean != null) {
                        entry.setVisibility(View.VISIBLE);
                        showGiftRedPacketsDialog(boxGiftInfoBean, key);
                    } else {
                        entry.setVisibility(View.GONE);
                    }

                } else {
                    if (boxGiftInfoBean != null) {
                        showGiftRedPacketsDialog(boxGiftInfoBean, key);

                    }
                }
            }
        });

    }

    @Override
    public boolean onAudioChatItemClient(HabibiActivity activity, Object data) {
        // Gift-box chat items are consumed here whether or not the user is logged in; a guest is
        // sent to login and nothing is fetched.
        if (data instanceof IMGiftboxMessage) {
            Analytics.INSTANCE.event("click_luckybag_IM").report();
            IMGiftboxMessage bean = (IMGiftboxMessage) data;
            if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
            } else {
                refreshGiftRedPackets(bean.getKey(), true);
            }
            return true;
        }
        return super.onAudioChatItemClient(activity, data);
    }

    //收到红包逻辑
    private void receiveRedPackets(IMGiftboxMessage giftboxMessage) {
        if (giftboxMessage != null) {
            baseLiveManager.addGiftboxMsg(giftboxMessage);
        }
    }


    public void initGiftRedPacket(List<BoxGiftUnclaimedInfoBean> list) {
        // Replaces the whole queue with the server list, skipping null entries, then restarts the
        // head's countdown through showBoxGiftInfo.
        boxGiftList.clear();
        if (!CollectionsUtil.isEmpty(list)) {
            for (BoxGiftUnclaimedInfoBean bean : list) {
                if (bean != null) {
                    boxGiftList.add(bean);
                }
            }
        }
        refreshTvGiftboxCount();
        showBoxGiftInfo();
    }

    //移除并刷新盒子
    public void removeTopAndRefresh(String key) {
        // The head leaves only when it is the box of this key. On an empty queue, or with another
        // box at its head, this only refreshes the badge and entry.
        if (!CollectionsUtil.isEmpty(boxGiftList)) {
            if (boxGiftList.size() > 0 && boxGiftList.get(0).getKey().equals(key)) {
                boxGiftList.remove(0);
            }
        }
        refreshTvGiftboxCount();

        showBoxGiftInfo();
    }

    //初始化盒子数据
    public void initData(String roomId) {
        // Errors are ignored, leaving the queue as it was.
        AudioRoomApiHelper.getInstance().getBoxGiftUnclaimed(roomActivity, roomId, new RxSubscriber<List<BoxGiftUnclaimedInfoBean>>() {
            @Override
            public void onError(AppException ex) {

            }

            @Override
            public void onNext(List<BoxGiftUnclaimedInfoBean> boxGiftUnclaimedInfoBeans) {
                if (boxGiftList==null){
                    return;
                }
                refreshBoxGiftUnclaimed(boxGiftUnclaimedInfoBeans);

            }
        });
    }

    //刷新GiftUnclaimed
    public void refreshBoxGiftUnclaimed(List<BoxGiftUnclaimedInfoBean> list) {
        // A null or empty list only hides the entry; boxGiftList keeps its old boxes.
        if (!CollectionsUtil.isEmpty(list)) {
            initGiftRedPacket(list);
        } else {
            entry.setVisibility(View.GONE);
        }
    }


    //添加GiftUnclaimed
    public void addBoxGiftUnclaimed(BoxGiftUnclaimedInfoBean bean) {
        // New boxes go to the tail. Only a box that becomes the head starts a countdown; otherwise
        // the running head timer is left alone and the one-second tick counts the new box down.
        boxGiftList.add(bean);
        if (boxGiftList.size() == 1) {
            showBoxGiftInfo();
        }
        refreshTvGiftboxCount();
    }

    //展示礼物盒子 ，未领取红包，按钮显示
    public void showBoxGiftInfo() {
        // A non-empty queue always has a head here, so each call restarts the timer from the
        // head's stored countdown.
        if (CollectionsUtil.isEmpty(boxGiftList) || boxGiftList.size() <= 0) {
            entry.setVisibility(View.GONE);
        } else {
            BoxGiftUnclaimedInfoBean bean = getCurrBoxGiftUnclaimedInfoBean();
            if (bean != null) {
                startBoxGiftCountdown(bean.getCountdown(), bean.getKey());
                entry.setVisibility(View.VISIBLE);
            } else {
                entry.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The head at index 0 is the box on show; null on an empty queue.
     */
    private BoxGiftUnclaimedInfoBean getCurrBoxGiftUnclaimedInfoBean() {
        if (CollectionsUtil.isEmpty(boxGiftList) || boxGiftList.size() <= 0) {
            return null;
        } else {
            return boxGiftList.get(0);
        }
    }

    /**
     * Null on an empty queue, and that null is then passed on as the key of the fetch.
     */
    private String getCurrBoxGiftUnclaimedKey() {
        BoxGiftUnclaimedInfoBean bean = getCurrBoxGiftUnclaimedInfoBean();
        if (bean != null) {
            return bean.getKey();
        } else {
            return null;
        }
    }

    //开始倒计时
    private void startBoxGiftCountdown(int time, String key) {
        // The timer of the box shown before ends here, so it opens no dialog for this one.
        if (treasureSubscription != null) {
            treasureSubscription.unsubscribe();
        }
        // A box already at 0 shows 00:00 and starts no timer, so no dialog opens by itself.
        if (time == 0) {
            tvGiftboxTime.setText(formatTime(time));
            return;
        }
        // interval with take(time) emits 0 to time-1, and the label shows time - aLong: for time 3
        // it reads 00:03, 00:02, 00:01, then onCompleted writes 00:00.
        treasureSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(time)
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onError(AppException ex) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (boxGiftList == null) {
                            return;
                        }
                        tvGiftboxTime.setText(formatTime(time - aLong));
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        tvGiftboxTime.setText(formatTime(0));
                        // Reads the head at completion time and sets its countdown to 0, so a
                        // later showBoxGiftInfo on the same head starts no new timer. The fetched
                        // box then opens its dialog with no loading indicator, and errors are
                        // dropped silently.
                        String currKey = getCurrBoxGiftUnclaimedKey();
                        BoxGiftUnclaimedInfoBean currBoxGiftUnclaimedInfoBean = getCurrBoxGiftUnclaimedInfoBean();
                        if (null != currBoxGiftUnclaimedInfoBean) {
                            currBoxGiftUnclaimedInfoBean.setCountdown(0);
                        }
                        AudioRoomApiHelper.getInstance().getBoxGiftInfo(roomActivity, RoomModel.getInstance().getRoomId(), currKey, new RxSubscriber<BoxGiftInfoBean>() {
                            @Override
                            public void onError(AppException ex) {

                            }

                            @Override
                            public void onNext(BoxGiftInfoBean info) {
                                showGiftRedPacketsDialog(info, currKey);

                            }
                        });

                    }
                });
    }

    @Override
    public void onRoomDestroy(boolean isExistGroup) {
        super.onRoomDestroy(isExistGroup);
        if (treasureSubscription != null) {
            treasureSubscription.unsubscribe();
        }
        // Removes the pending one-second tick so it stops rescheduling itself.
        oneSecondHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the minute and second fields are read, so whole hours drop out: 75 gives 01:15, and
     * 3700 (1 h 1 min 40 s) gives 01:40.
     */
    private String formatTime(long time) {
        // 秒数按UTC解析，避免时区偏移影响分钟显示
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time * 1000);
        int minute = c.get(Calendar.MINUTE);
        String min = String.format(Locale.ENGLISH, "%02d", minute);
        int second = c.get(Calendar.SECOND);
        String sec = String.format(Locale.ENGLISH, "%02d", second);
        return min + ":" + sec;
    }

    public void showLoading() {
        // The instanceof check is false while roomActivity is null, so nothing shows before
        // bindInfo.
        if (roomActivity instanceof RoomActivity) {
            roomActivity.showDefaultWaitingDialog();
        }
    }

    public void hideLoading() {
        if (roomActivity instanceof RoomActivity) {
            roomActivity.dismissDefaultWaitingDialog();
        }
    }
}
