/*
 * Runs the launch screen. It empties the skin directory, shows a cached splash ad when its image
 * exists locally, restores the saved bearer token, and starts MainActivity either at once or after
 * the splash countdown. Login work runs in static RxSubscriber callbacks that keep going after
 * this activity finishes. A tourist login or a user-info fetch is followed by callSession, which
 * swaps in a session token, and by getTouristUserId, which starts the MessageSDK for a tourist.
 * Both login paths end with a config check and appFirstStartEveryDay. countDownSubscription is the
 * only mutable state the timer methods share, and stopTimer clears it.
 */
package com.solvora.habibi.ui;

import Tools.NetworkUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.solvora.audio.audio.ConstantApp;
import com.solvora.audio.ui.signIn.utils.TimeUtil;
import com.solvora.audio.utils.AudioConstants;
import com.solvora.constants.AppVariate;
import com.solvora.habibi.HabibiApplication;
import com.solvora.habibi.R;
import com.solvora.habibi.manage.AppConfigHelp;
import com.solvora.habibi.splash.SplashManager;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.api.MessageSDK;
import com.solvora.model.StartConfig;
import com.solvora.usercenter.habibi.model.LoginResultInfo;
import com.solvora.usercenter.habibi.model.SessionResult;
import com.solvora.usercenter.habibi.net.UserCenterApiHelper;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.SPUtils;
import com.cynefen.common.utils.StorageUtils;
import com.cynefen.common.utils.Utils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.StringUtils;

import config.StartConfigManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import manage.ActivityManager;
import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import manage.ItemsConfigManager;
import manage.RoomConfigManager;
import manage.SkinManager;

import model.RoomConfigInfo;
import model.SplashBean;
import model.UserAuthority;
import model.UserInfos;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import util.CacheUtils;
import util.NumberUtils;

public class HabibiLaunchActivity extends HabibiActivity {

    private View rlSplash;
    private ImageView ivSplash;
    private View rlSkip;
    private TextView tvSkip;
    /**
     * Null or unsubscribed means no countdown is running; startTimer will not start a second one
     * while this one is live.
     */
    private Subscription countDownSubscription;
    /**
     * Seconds left on the splash. Each tick decrements it, and the label shows it while it is
     * above zero.
     */
    private int countDown;

    @Override
    public void finish() {
        super.finish();
        // startIntent ends in finish(), so leaving the screen by any path cancels the countdown.
        stopTimer();
    }

    @Override
    protected void initView() {
        rlSplash = findViewById(R.id.rl_splash);
        ivSplash = findViewById(R.id.iv_splash);
        rlSkip = findViewById(R.id.btn_skip);
        tvSkip = findViewById(R.id.tv_skip);
        // Runs before the splash and the data setup, so the skin directory is emptied on every
        // launch.
        clearSkin();
        SplashBean splashBean = initSplash();
        initData(splashBean);
    }

    private void clearSkin() {
        File dir = new File(SkinManager.getSkinDir(this));
        if (dir.exists() && dir.isDirectory()){
            // A directory is deleted only once empty, so its files go first.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only direct children are deleted; File.delete does not descend into
                    // subfolders.
                    file.delete();
                }
            }
            dir.delete();
        }
    }

    private SplashBean initSplash() {
        SplashBean bean = SplashManager.getInstance().loadSplash();
        // The ad is shown only when a splash was loaded and has a local image path. Otherwise no
        // skip or click handler is installed and no countdown view is updated.
        if (bean != null && !StringUtils.isEmpty(bean.getImageLocal())) {
            Analytics.INSTANCE.event("view_splashad").report();
            rlSplash.setVisibility(View.VISIBLE);
            Glide.with(this).load(new File(bean.getImageLocal())).into(ivSplash);
            rlSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.INSTANCE.event("click_splashad_skip").report();
                    closeSplash();
                }
            });
            ivSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click acts only when SplashManager accepts the bean's type and url.
                    // closeSplash then starts MainActivity before jumpToPage opens the target.
                    boolean enableJump = SplashManager.getInstance().eabaleJump(bean.getType(), bean.getUrl());
                    if (enableJump) {
                        Analytics.INSTANCE.event("click_splashad").report();
                        closeSplash();
                        SplashManager.getInstance().jumpToPage(HabibiLaunchActivity.this, bean.getType(), bean.getUrl());
                    }
                }
            });
        }
        // Called whether or not a splash was shown; the bean returned is the one loaded before
        // this request.
        SplashManager.getInstance().requestSplash();
        return bean;
    }

    private void initData(SplashBean splashBean) {
        try {
            // A failure to set the Crashlytics identifier is swallowed so the launch continues.
            Crashlytics.setUserIdentifier(Utils.getAndroidId(this));
        } catch (Exception e) {
        }

        AppConfigHelp.getInstance().cachefromFileToDb();

        fetchDeferredAppLinkData();
        // Same two-store lookup as the token processor: SPUtils first, then StorageUtils, both
        // under user_token_key.
        String bearerToken = SPUtils.getString("user_token_key", "");
        if (TextUtils.isEmpty(bearerToken)) {
            bearerToken = StorageUtils.getValue("user_token_key", String.class,"");
        }
        ConstantApp.ROOM_IDS.clear();
        // The stored token, even when empty, is given to the user-center manager before isLogin is
        // asked below.
        HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken(bearerToken);

        // Offline, no login is attempted. getTouristUserId still runs (it returns at once when
        // isLogin is true), and navigation goes ahead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            getTouristUserId();
            toMainActivity(splashBean);
            return;
        }

        // A missing token leads to a tourist login. A token the manager does not count as logged
        // in also falls back to a tourist login.
        if (TextUtils.isEmpty(bearerToken)) {
            loginByTourist();
        } else {
            boolean isLogin = HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin();
            if (isLogin) {
                getUserInfo();
            } else {
                loginByTourist();
            }
        }
        // Navigation does not wait for the login calls; they complete later in their static
        // callbacks.
        toMainActivity(splashBean);
    }

    public static void appFirstStartEveryDay() {
        String keyFirstStartEveryDay = "app_isfirst_day";//每天第一次启动app标记 （游客）若登录则是：app_isfirst_day_用户id
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            keyFirstStartEveryDay = keyFirstStartEveryDay + "_" + userId;
        }
        // 0 means no successful first start has been recorded under this key.
        long firstStartTime = CacheUtils.getLong(keyFirstStartEveryDay, 0);//第一次启动app的时间

        if (firstStartTime > 0 && TimeUtil.isToday(firstStartTime)) {//当天已启动过则不再上报
            return;
        }
        final String finalKeyFirstStartEveryDay = keyFirstStartEveryDay;
        CommonApiHelpper.getInstance().appFirstStart(new RxSubscriber<StartConfig>() {
            @Override
            public void onNext(StartConfig startConfig) {
                CacheUtils.save(finalKeyFirstStartEveryDay, System.currentTimeMillis());//获取成功再记录本地
                if (startConfig != null) {
                    // A keptAlive of 1 stores true; any other value, 0 included, stores false in
                    // both SPUtils and StartConfigManager.
                    SPUtils.put("KEEP_ALIVE", startConfig.getKeptAlive() == 1);
                    StartConfigManager.getInstance().setKeepAlive(startConfig.getKeptAlive() == 1);
                }
            }

            @Override
            public void onError(AppException e) {
            }
        });
    }

    /**
     * 统计推广渠道参数
     */
    private void fetchDeferredAppLinkData() {
        Analytics.INSTANCE.setUserId(Utils.getAndroidId(this));
        // Values cached by an earlier fetch short-circuit the deferred app link request below.
        String ad_id = CacheUtils.getString("deeplink_ad", "");
        String user_type = CacheUtils.getString("deeplink_user_type", "");
        if (!TextUtils.isEmpty(ad_id) || !TextUtils.isEmpty(user_type)) {
            if (!TextUtils.isEmpty(ad_id)) {
                AppVariate.AD_ID = ad_id;
                Analytics.INSTANCE.setGroup("ad_id", AppVariate.AD_ID);
            }
            if (!TextUtils.isEmpty(user_type)) {
                AppVariate.USER_TYPE = user_type;
                Analytics.INSTANCE.setGroup("user_type", AppVariate.USER_TYPE);
            }else{
                Analytics.INSTANCE.setGroup("user_type", AppVariate.USER_TYPE);
            }
            return;
        }

        try {
            // Runs only when neither value is cached. The handler saves each non-empty parameter,
            // so the next launch takes the cached branch.
            AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        String ad_id = "";
                        String user_type = "";

                        // A null link or target URI leaves AppVariate, the cache and the analytics
                        // groups unchanged. A missing query parameter comes back null, which
                        // TextUtils.isEmpty treats as empty.
                        if (appLinkData != null && appLinkData.getTargetUri() != null) {
                            ad_id = appLinkData.getTargetUri().getQueryParameter("ad_id");
                            user_type = appLinkData.getTargetUri().getQueryParameter("user_type");
                            if (!TextUtils.isEmpty(ad_id)) {
                                AppVariate.AD_ID = ad_id;
                                CacheUtils.save("deeplink_ad", AppVariate.AD_ID);
                                Analytics.INSTANCE.setGroup("ad_id", AppVariate.AD_ID);
                            }
                            if (!TextUtils.isEmpty(user_type)) {
                                AppVariate.USER_TYPE = user_type;
                                CacheUtils.save("deeplink_user_type", AppVariate.USER_TYPE);
                                Analytics.INSTANCE.setGroup("user_type", AppVariate.USER_TYPE);
                            } else {
                                Analytics.INSTANCE.setGroup("user_type", AppVariate.USER_TYPE);
                            }
                        }
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initELvaChatServiceSdk() {
        try {
            RoomConfigInfo roomConfig = RoomConfigManager.getInstance().getRoomConfig();
            if (roomConfig != null && roomConfig.aihelp != null && !TextUtils.isEmpty(roomConfig.aihelp.appSecret) && !TextUtils.isEmpty(roomConfig.aihelp.domain) && !TextUtils.isEmpty(roomConfig.aihelp.getAppId())) {
                String appKey = roomConfig.aihelp.appSecret;
                String formatAppId = roomConfig.aihelp.domain;
                String appId = roomConfig.aihelp.getAppId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so the anonymous subscriber holds no reference to the activity it was started from.
     */
    private static void loginByTourist() {
        UserCenterApiHelper.getInstance().touristLogin(new RxSubscriber<LoginResultInfo>() {
            @Override
            public void onError(AppException e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final LoginResultInfo accountInfo) {
                // An empty or missing token ends this branch, and no session is started.
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.getToken())) {
                    return;
                }
                // The tourist flag and token are stored before callSession, so the session request
                // is made after the tourist token is set.
                CacheUtils.save("is_tourist_key", true);
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken(accountInfo.getToken());
                callSession();
            }

            @Override
            public void onCompleted() {
                AppConfigHelp.getInstance().checkAppConfigs();
                appFirstStartEveryDay();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private static void getUserInfo() {

        // One subscriber receives both UserInfos and UserAuthority results and tells them apart
        // with instanceof; any other object is ignored.
        HabibiModuleManager.INSTANCE.getUserCenterManager().requestUserInfoAndAuthority(null, new RxSubscriber<Object>() {
            @Override
            public void onError(AppException e) {
                Analytics.INSTANCE.event(AudioConstants.EVENT_ERROR).addParams(AudioConstants.KEY_ERROR_INTERFACE, "getUserInfo_launch").addParams(AudioConstants.KEY_ERROR_MSG, e.getMessage()).report();
            }

            @Override
            public void onNext(Object o) {
                if (o instanceof UserInfos) {
                    UserInfos userInfo = (UserInfos) o;
                    HabibiModuleManager.INSTANCE.getUserCenterManager().updateUser(userInfo);
                    ItemsConfigManager.getInstance().scanUsingCommodities(userInfo.getUsingCommoditiesList());
                    // A user-info result marks the account as not a tourist, then starts a session
                    // and the message SDK with this user's IM token.
                    CacheUtils.save("is_tourist_key", false);
                    callSession();
                    int gender = NumberUtils.toInt(userInfo.getGender());
                    int userId = NumberUtils.toInt(userInfo.getId());

                    MessageSDK.start(HabibiApplication.getInstance(),//application
                        "im.app.example", Utils.getAppAndroidId(HabibiApplication.getInstance()),// account
                        userId,// uid
                        userInfo.getGoimToken(),//token
                        userInfo.getNickname(),// nickname
                        userInfo.getAvatar(),// avatar
                        gender);
                } else if (o instanceof UserAuthority) {
                    IHabibiUserCenterService userCenterManager = HabibiModuleManager.INSTANCE.getUserCenterManager();
                    UserAuthority userAuthorityInfo = (UserAuthority) o;
                    userCenterManager.updateUserAuthority(userAuthorityInfo);
                    HabibiModuleManager.INSTANCE.getUserCenterManager().setBindEmail(userAuthorityInfo.getBoundEmail());
                }
            }

            @Override
            public void onCompleted() {
                // Same follow-up as the tourist path, so configs are checked and the daily start
                // is reported whichever login branch ran.
                AppConfigHelp.getInstance().checkAppConfigs();
                appFirstStartEveryDay();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish (e.g. rotated): the countdown must not go on from this screen.
        stopTimer();
    }

    private void toMainActivity(SplashBean splashBean) {
        if (splashBean != null) {
            // Kept in the field so the ticks can decrement it. For example, 3 shows the labels 3,
            // 2, 1 and then opens MainActivity after about 3 seconds.
            countDown = splashBean.getCountDown();
            startTimer(countDown);
        } else {
            startIntent(0);
        }
    }

    private void startIntent(int countDown) {
        // The launch intent is reused, so its extras and data reach MainActivity; a fresh Intent
        // replaces a null one.
        Intent intent = getIntent();

        if (intent == null) {
            intent = new Intent();
        }
        ActivityManager.getInstance().clearActivityStack(HabibiLaunchActivity.class, MainActivity.class);
        // setFlags replaces any flags already on the intent, leaving only FLAG_ACTIVITY_NEW_TASK.
        Intent intentTarget = intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTarget.setClass(this, MainActivity.class);
        startActivity(intentTarget);
        finish();
    }

    private static void callSession() {

        // On a non-empty session token, the stored token is replaced and getTouristUserId runs.
        // Errors and empty results keep the current token.
        UserCenterApiHelper.getInstance().startSession(new RxSubscriber<SessionResult>() {
            @Override
            public void onError(AppException e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SessionResult sessionResult) {
                if (sessionResult == null || TextUtils.isEmpty(sessionResult.getToken())) {
                    return;
                }
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken(sessionResult.getToken());
                getTouristUserId();
            }
        });

    }

    private static void getTouristUserId() {
        // Returns at once for a logged-in account, so only tourists fetch their info here.
        if (HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            return;
        }
        UserCenterApiHelper.getInstance().getUserInfo(null, new RxSubscriber<UserInfos>() {
            @Override
            public void onError(AppException e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfos userInfo) {
                if (userInfo == null) return;
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateUser(userInfo);
                // The tourist id and IM token are stored apart from the user object itself.
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateTouristId(userInfo.getId());
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateTouristIMToken(userInfo.getGoimToken());
                UserInfos curuser = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
                // The SDK gets the id and gender from the response, but the token, nickname and
                // avatar from the manager's current user.
                if (curuser != null) {
                    //登录消息服务系统
                    int gender = NumberUtils.toInt(userInfo.getGender());
                    int userId = NumberUtils.toInt(userInfo.getId());
                    MessageSDK.start(BaseApp.getInstance(),//application
                        "im.app.example", Utils.getAppAndroidId(BaseApp.getInstance()),// account
                        userId,// uid
                        curuser.getGoimToken(),//token
                        curuser.getNickname(),// nickname
                        curuser.getAvatar(),// avatar
                        gender);
                }
            }
        });
    }

    private void closeSplash() {
        // Stopping first means a later completion of the timer cannot start MainActivity a second
        // time.
        stopTimer();
        startIntent(0);
    }

    private void startTimer(final int time) {
        // A live countdown is never restarted; its label and remaining time keep their first
        // values.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            return;
        }
        tvSkip.setText(getString(R.string.wlive_splash_skip, String.valueOf(time)));
        // interval(1, 1, SECONDS) first emits after one second, and take(time) completes after
        // time ticks. A time of 0 completes at once, so MainActivity opens without delay.
        countDownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .take(time)
            .subscribe(new RxSubscriber<Long>() {
                @Override
                public void onError(AppException e) {

                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // When all ticks are done, closeSplash leads to MainActivity.
                    closeSplash();
                }

                @Override
                public void onNext(Long aLong) {
                    countDown--;
                    // A finishing activity stops the countdown instead of updating the label.
                    // Unsubscribing here also keeps onCompleted from navigating.
                    if (isFinishing()) {
                        stopTimer();
                    } else {
                        // The label is not set to 0, so it stays at 1 until navigation.
                        if (countDown > 0) {
                            tvSkip.setText(getString(R.string.wlive_splash_skip, String.valueOf(countDown)));
                        }
                    }
                }
            });
    }

    private void stopTimer() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            // Clearing the field lets startTimer run again later.
            countDownSubscription = null;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_launch;
    }

}
