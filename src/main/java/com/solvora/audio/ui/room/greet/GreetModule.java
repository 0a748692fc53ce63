/*
 * Shows a horizontal strip of preset greetings in a voice room and sends the chosen one as a chat
 * message. bindInfo must run first, because it supplies the activity, the bottom toolbar, the IM
 * send callback and the main-thread handler that the later steps use. startGreetingCountDown waits
 * five seconds, then getGreetingData takes cached greetings or fetches them, and bindGreetingData
 * inflates the strip and schedules a one-off reminder. A greeting tap or onGreetClick must pass
 * login and permission checks before it sends or opens the chat input. onRoomDestroy cancels the
 * countdown and the reminder.
 */
package com.solvora.audio.ui.room.greet;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.adapter.AudioGreetingAdapter;
import com.solvora.audio.bean.AudioGreetingBean;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.callback.RoomCallbacks;
import com.solvora.audio.ui.room.chat.ChatModule;
import com.solvora.audio.ui.room.gift.GiftModule;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.audio.utils.GreetingMsgManager;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.newim.IMLiveManager;
import com.solvora.newim.callback.IMSendTypeCallback;
import com.solvora.utils.JurisdictionManager;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.common.ui.news.base.AbsRVAdapter;
import com.cynefen.common.ui.news.widget.LinearLayoutManagerEx;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.CommonUtils;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import manage.HabibiModuleManager;
import manage.RoomConfigManager;

import model.RoomConfigInfo;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.ToastUtils;

import widget.dialog.PermissionConfirmDialog;

public class GreetModule extends BaseRoomModule<IView> {
    private View bottomToolBar;
    private RoomActivity activity;

    /**
     * Inflated by bindGreetingData but not attached here. Taps and the close icon hide it, and
     * showInputDialog hands it to the chat input. It stays null until a non-empty greeting list
     * has been bound.
     */
    private View greetView;
    private IMSendTypeCallback imSendTypeCallback;
    private Handler handler;

    /**
     * Set to true only when the reminder runnable fires, and while it is true checkGreetRemind
     * schedules nothing. onRoomDestroy resets it so that a new binding can remind again.
     */
    private boolean isShowGreetRemind;

    public GreetModule() {
        super(null);
    }

    @Override
    public void onRoomPause() {
    }

    @Override
    public void onRoomResume() {
    }

    @Override
    public void onRoomDestroy(boolean isActiveDestroy) {
        super.onRoomDestroy(isActiveDestroy);
        // Drops the pending reminder. With the handler nulled below, a later checkGreetRemind
        // posts nothing until bindInfo gives it a handler again; the runnable is kept for that.
        if(runnable != null){
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        isShowGreetRemind = false;
        // Stops a countdown that is still running, so getGreetingData cannot build views after the
        // room is destroyed.
        if(startGreetingCountDown != null && !startGreetingCountDown.isUnsubscribed()){
            startGreetingCountDown.unsubscribe();
            startGreetingCountDown = null;
        }
    }

    /**
     * Call this before the other methods. The activity is the inflation context and the login
     * target, and the handler is where checkGreetRemind posts. The IM callback is read once here,
     * so a later change in RoomCallbacks is not picked up.
     */
    public void bindInfo(RoomActivity activity, View bottomToolBar){
        this.activity = activity;
        this.bottomToolBar = bottomToolBar;
        imSendTypeCallback = RoomCallbacks.getInstance().getImSendTypeCallback();
        handler = new Handler(Looper.getMainLooper());
    }

    private Subscription startGreetingCountDown;

    /**
     * Emits one tick per second and completes after the fifth, so the greetings load about five
     * seconds after this call. Errors and the individual ticks are ignored.
     */
    public void startGreetingCountDown(LifecycleProvider provider){
        startGreetingCountDown = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(5)
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getGreetingData();
                    }

                    @Override
                    public void onError(AppException e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    /**
     * Uses the list cached in GreetingMsgManager and asks the server only when that list is empty.
     * A failed request binds null, which bindGreetingData treats as empty, so no strip is built.
     */
    private void getGreetingData(){
        List<AudioGreetingBean> greetings = GreetingMsgManager.getInstance().getGreetingBeanList();
        if(CommonUtils.isEmpty(greetings)){
            AudioRoomApiHelper.getInstance().getGreetingMsg(new RxSubscriber<List<AudioGreetingBean>>() {
                @Override
                public void onError(AppException e) {
                    bindGreetingData(null);
                }

                @Override
                public void onNext(List<AudioGreetingBean> audioGreetingBeans) {
                    bindGreetingData(audioGreetingBeans);
                }
            });
        }else{
            bindGreetingData(greetings);
        }
    }

    /**
     * An empty list returns before anything is inflated, and greetView keeps its earlier value.
     */
    private void bindGreetingData(List<AudioGreetingBean> beanList){
        if(CommonUtils.isEmpty(beanList)) return ;
        greetView = LayoutInflater.from(activity).inflate(R.layout.layout_audio_room_greeting,null);
        RecyclerView greetRv = greetView.findViewById(R.id.room_greeting_rv);
        ImageView closeIv = greetView.findViewById(R.id.room_greeting_close_iv);
        LinearLayoutManagerEx linearLayoutManagerEx = new LinearLayoutManagerEx(activity,LinearLayoutManager.HORIZONTAL,false);
        AudioGreetingAdapter adapter = new AudioGreetingAdapter(activity,beanList);
        greetRv.setLayoutManager(linearLayoutManagerEx);
        greetRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new AbsRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Order of checks: a muted user gets the forbidden tip and the strip stays
                // visible. Without the screen-say right the tap is dropped silently. Only after
                // both does the strip hide, and it stays hidden even when the login check that
                // follows fails and opens login.
                if (RoomModel.getInstance().isForbiden()) {
                    ToastUtils.showLongToast(RoomModel.getInstance().getForbiddenTip());
                    return;
                }
                if (!JurisdictionManager.getInstance().isScreenSay()) {
                    return;
                }
                greetView.setVisibility(View.GONE);
                if(!isContinue()){
                    return;
                }
                if(data instanceof AudioGreetingBean){
                    Analytics.INSTANCE.event("click_sayhilist").report();
                    sendGreetingMsg(activity,(AudioGreetingBean)data);
                }
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                greetView.setVisibility(View.GONE);
                Analytics.INSTANCE.event("close_sayhilist").report();
            }
        });
        checkGreetRemind();
    }

    /**
     * Passes type 4 and the text to the callback. If the callback returns true, or there is no
     * callback, the text is posted over IM and then reported to the server with the room id and
     * greeting id. The report's result is ignored.
     */
    public void sendGreetingMsg(LifecycleProvider provider, AudioGreetingBean data){
        if(imSendTypeCallback == null || imSendTypeCallback.onIMSendMsg(4,data.getMsg())){
            IMLiveManager.getInstance().postTextMsg(data.getMsg());
            AudioRoomApiHelper.getInstance().sendGreetingMsg(provider, RoomModel.getInstance().getRoomId(), data.getId(), new RxSubscriber<Void>() {
                @Override
                public void onError(AppException e) {

                }

                @Override
                public void onNext(Void unused) {

                }
            });
        }
    }

    /**
     * Runs once after the configured stay time and marks the reminder as shown, so it is not
     * scheduled again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isShowGreetRemind = true;
            GoIMAudioManager.getInstance().addGreetRemind();
        }
    };

    /**
     * Room owners are skipped, and so are rooms whose config is missing or has a zero stay time.
     * The time is in seconds: a value of 30 posts the runnable 30 * 1000 = 30000 ms later. Nothing
     * is posted while the handler is null, that is, before bindInfo or after onRoomDestroy.
     */
    private void checkGreetRemind(){
        if(isShowGreetRemind){
            return;
        }
        if(RoomModel.getInstance().isOwner()){
            isShowGreetRemind = false;
            return;
        }
        RoomConfigInfo roomConfigInfo = RoomConfigManager.getInstance().getRoomConfig();
        if(roomConfigInfo == null || roomConfigInfo.getGreetResidenceTime() == 0){
            isShowGreetRemind = false;
            return;
        }
        if(handler != null){
            handler.postDelayed(runnable,roomConfigInfo.getGreetResidenceTime() * 1000);
        }
    }

    /**
     * Analytics are reported before the login check, so the click is counted even when the user is
     * sent to log in.
     */
    public void onGreetClick(){
        Analytics.INSTANCE.event("click_sayhi_sysnotice").report();
        if(!isContinue()){
            return;
        }
        if(!checkBeforeSendIM()){
            return;
        }
        showInputDialog();
    }

    private void showInputDialog(){
        ChatModule chatModule = RoomHelper.getInstance().getChatModule();
        if(chatModule != null){
            closeGiftPanel();
            chatModule.showInputLayout(null,greetView);
            // The toolbar is hidden while the chat input is open. If there is no chat module,
            // neither the gift panel nor the toolbar changes.
            bottomToolBar.setVisibility(View.GONE);
        }
    }

    private void closeGiftPanel(){
        GiftModule giftModule = RoomHelper.getInstance().getGiftModule();
        if(giftModule != null){
            giftModule.closeGiftPanel();
        }
    }

    /**
     * Returns true for a logged-in user. Otherwise it starts login with the activity and returns
     * false, so the caller stops.
     */
    private boolean isContinue(){
        if(HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()){
            return true;
        }
        HabibiModuleManager.INSTANCE.getUserCenterManager().login(activity);
        return false;
    }

    /**
     * Returns false before bindInfo. Storage permission is required only when the room config sets
     * sendRoomMsg to 1; a missing config or storage setting lets the send go ahead. API 33 and
     * newer check READ_MEDIA_IMAGES, older versions check WRITE_EXTERNAL_STORAGE. If the
     * permission is missing, the confirm dialog is shown and the method returns false.
     */
    private boolean checkBeforeSendIM(){
        if(activity == null){
            return false;
        }
        RoomConfigInfo roomConfig = RoomConfigManager.getInstance().getRoomConfig();
        RoomConfigInfo.StorageAccept storageAccept;
        if(roomConfig != null && (storageAccept = roomConfig.getStorageAccept()) != null){
            if(storageAccept.getSendRoomMsg() == 1){
                //需要存储权限
                String permission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                //判断有无存储权限
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    //弹出存储权限button
                    showPermissionConfirmDialog();
                    return false;
                }
            }
        }
        return true;
    }

    public void showPermissionConfirmDialog() {
        if(activity == null){
            return;
        }
        PermissionConfirmDialog.newInstance(true).showSingleDialog(activity.getSupportFragmentManager());
    }



}
