/*
 * Sets up the whole app process: onCreate installs a cross-module callback, stops the process
 * unless the signature check passes, points the HTTPS defaults at platform trust, moves a stored
 * language choice into the cache and then runs init. Most of the setup (network interceptors,
 * module services, messaging, lifecycle tracking, language and the network receiver) runs only in
 * the main process, found by matching the current pid against the running process list. Lifecycle
 * callbacks keep a started-activity count, and that count with the shared cancelPush flag switches
 * OneSignalManager and the foreground flags of the dialog and download managers as the app goes to
 * and from the background. attachBaseContext runs before onCreate and prepares the Storo cache,
 * the gift manager and the locale-wrapped base context.
 */
package com.solvora.habibi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import callback.CommonCallBack;
import callback.CrossModuleCall;

import com.core.libsecurity.CommonSecurity;
import com.solvora.audio.Receiver.NetworkReceiver;
import com.solvora.audio.file.FileManager;
import com.solvora.audio.manage.HabibiAudioRoomService;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.RoomSubActivity;
import com.solvora.habibi.impl.AddNewHeaderInterceptor;
import com.solvora.habibi.impl.AddSignInterceptor;
import com.solvora.habibi.impl.HandleTokenInterceptor;
import com.solvora.habibi.impl.SecurityInterceptor;
import com.solvora.habibi.impl.SecurityResponseInterceptor;
import com.solvora.habibi.impl.TokenProcessorImp;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;
import com.solvora.live.manage.HabibiLiveRoomService;
import com.solvora.live.ui.PlayActivity;
import com.solvora.live.ui.PushActivity;
import com.solvora.message.api.MessageSDK;
import com.solvora.usercenter.habibi.manage.HabibiUserCenterService;
import com.cynefen.common.config.AppConfig;
import com.cynefen.common.manager.CountryManager;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.LibCommonToastUtil;
import com.cynefen.common.utils.StorageUtils;
import com.cynefen.common.utils.Utils;
import com.cynefen.netsdk.NetManager;
import com.cynefen.utils.CommonUtils;
import com.cynefen.utils.StringUtils;
import com.cynefen.utils.db.SharePreferencesUtils;
import com.thidmanager.HabibiThirdManager;
import com.utils.ToastCallBack;

import config.StartConfigManager;

import gift.GiftNewManager;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import manage.HabibiModuleManager;
import manage.OneSignalManager;
import manage.RideDownloadManager;

import model.UserInfos;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import pools.DialogActivityPool;

import report.CrashLogEventHelper;

import st.lowlevel.storo.StoroBuilder;

import util.CacheUtils;
import util.Logs;
import util.ToastUtils;
import util.UIThreadUtils;

public class HabibiApplication extends BaseApp {


    private final String TAG = "HabibiApplication";

    /**
     * Assigned only after the signature check and super.onCreate succeed, so getInstance returns
     * null before then, including from attachBaseContext.
     */
    private static HabibiApplication instance;

    public static HabibiApplication getInstance() {
        return instance;
    }

    /**
     * Handed to CrossModuleCall as the very first step of onCreate, ahead of the signature check
     * and every other setup step.
     */
    private static CommonCallBack commonCallBack = new CommonCallBackImpl();
    /**
     * Starts empty; while it is empty, getGoogleAdId falls back to the stored preference.
     */
    private String googleAdId = "";

    @Override
    public void onCreate() {
        CrossModuleCall.setCommonCallBack(commonCallBack);
        // A checkSignature status other than 1 ends the process here, before super.onCreate, so
        // nothing else in the app gets initialised.
        if (!isLegal()) {
            System.exit(0);
            return;
        }
        super.onCreate();
        instance = this;
        // Runs before any network setup, so later HttpsURLConnection connections pick up the
        // replaced defaults.
        handleSSLHandshake();
        FileManager.initConfig(this);
        // A non-default value is copied into CacheUtils and the old key is reset, so it moves only
        // once: stored "ar" becomes cache "ar" and storage "default", and on the next start the
        // check is false.
        String languageType = StorageUtils.getValue("language_type", String.class, "default");
        if (!"default".equals(languageType)) {
            CacheUtils.save("language_type", languageType);
            StorageUtils.putValue("language_type", "default");
        }
        init();
    }

    /**
     * Count of activities started but not yet stopped; it goes up in onActivityStarted and down in
     * onActivityStopped, and 0 means no activity is visible.
     */
    private int mActivityCount = 0;

    private boolean isTokenError = false;


    private void init() {


        // The hidden-API warning handling is only needed from API 28 on, so older versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            closeAndroidPDialog();
        }


        UIThreadUtils.init();

        setVersionName("3.19.7");

        // Sets the shared RTL flag from the layout direction in effect at startup; this code only
        // ever sets it to true.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            CommonUtils.isRtl = true;
        }

        closeFacebookPurchase();
        // Secondary processes skip this block; in the main process AppIniter's result is awaited
        // synchronously with toBlocking().first() before managers, module services, callbacks,
        // language and the receiver are set up.
        if (shouldInit()) {
            Logs.i(TAG, "APP INIT: " + AppIniter.init(this).toBlocking().first());
            initManager();
            initData();
            registerActivityLife();
            onLanguageChange();
            registerNetReceiver();
        }

        // Installs a VM policy built from a fresh builder, replacing any VM policy set earlier.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        //设置Toast回调
        LibCommonToastUtil.setToastCallBack(new ToastCallBack() {
            @Override
            public void toast(Context context, String msg) {
                // Both overloads ignore the given Context and show a short toast through
                // ToastUtils.
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void toast(Context context, int msg) {
                ToastUtils.showShortToast(msg);
            }
        });

    }

    /**
     * Uses reflection to set the tracker class's static hasBillingService field to false (null
     * works as the target only because the field is static); if the class or field is absent, the
     * exception is printed and startup continues.
     */
    private void closeFacebookPurchase() {
        try {
            Field hasBillingService = Class.forName("com.facebook.appevents.internal.InAppPurchaseActivityLifecycleTracker").getDeclaredField("hasBillingService");
            hasBillingService.setAccessible(true);
            hasBillingService.set(null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true only when some running process has this pid and a name equal to the package
     * name, which is the default process; a process named "package:worker" gets false. A null
     * service, a null list or any exception also gives false.
     */
    protected boolean shouldInit() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }

        try {
            String mainProcessName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The module services must be registered before getThirdManager and getUserCenterManager are
     * called below, because those getters hand back what these init calls stored.
     */
    private void initData() {

        initGoogleAdId();
        //init manager
        HabibiModuleManager.INSTANCE.initUserCenterManager(new HabibiUserCenterService());
        HabibiModuleManager.INSTANCE.initAudioRoomManager(new HabibiAudioRoomService());
        HabibiModuleManager.INSTANCE.initLiveRoomManager(new HabibiLiveRoomService());

        HabibiModuleManager.INSTANCE.initThirdManager(new HabibiThirdManager());
        HabibiModuleManager.INSTANCE.getThirdManager().initInAppaction(this);
        HabibiModuleManager.INSTANCE.getUserCenterManager().initUser();
        //账号登录后启动
        if (HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            UserInfos userInfos = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo();
            if (userInfos != null) {
                //启动message-sdk
                int sex = 0;
                // An empty gender or id stays 0, so gender "1" and id "" give sex 1 and userId 0;
                // a non-numeric value throws NumberFormatException out of startup.
                if (StringUtils.isNotEmpty(userInfos.getGender())) {
                    sex = Integer.parseInt(userInfos.getGender());
                }
                int userId = 0;
                if (StringUtils.isNotEmpty(userInfos.getId())) {
                    userId =Integer.parseInt(userInfos.getId());
                }
                MessageSDK.start(this,
                        "messaging.example",
                        Utils.getAppAndroidId(this),
                        userId,
                        userInfos.getGoimToken(),
                        userInfos.getNickname(),
                        userInfos.getAvatar(),
                        sex);
            }


        }


    }
    /**
     * Has an empty body, so googleAdId keeps its empty initial value.
     */
    public void initGoogleAdId() {

    }


    /**
     * Returns the field when it is non-empty; otherwise returns the "GOOGLE_AD_ID" preference, or
     * "" when none is stored.
     */
    @Override
    public String getGoogleAdId() {
        if (StringUtils.isEmpty(googleAdId)) {
            return SharePreferencesUtils.getString(this, "GOOGLE_AD_ID", "");
        }
        return googleAdId;
    }

    /**
     * The language comes from the cached "language_type" key when present and otherwise from
     * CountryManager, so a cached "ar" wins over a device language of "en".
     */
    @Override
    public void initAppConfig() {
        AppConfig.getInstance()
                .buildAppPid(414)
                .buildChannel("googleplay");
        AppConfig.getInstance().setAppId(21);
        AppConfig.getInstance().setChannel("googleplay");
        String language = CountryManager.getInstance().getLanguage(this);
        AppConfig.getInstance().setLanguage(CacheUtils.getString("language_type", language));
    }

    private void registerActivityLife() {
        // Registered once, from the main-process block, so secondary processes have no activity
        // tracking.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // manage.ActivityManager is filled here and emptied in onActivityDestroyed; toMain
                // and getActivitySize read from it.
                manage.ActivityManager.getInstance().addActivity(activity);
                CrashLogEventHelper.getInstance().log("onActivityCreated", activity.getClass().toString());
            }


            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                // cancelPush starts true: on the first start, with OneSignalManager open, trunOff
                // runs and the flag clears; going to background turns it on and sets the flag
                // again, so each return to the foreground turns it off once.
                if (cancelPush && OneSignalManager.getInstance().isOpen() && mActivityCount > 0) {
                    OneSignalManager.getInstance().trunOff();
                    cancelPush = false;
                }
                DialogActivityPool.getInstance().setFrontDisplay(true);
                RideDownloadManager.getInstance().setBackgroundDisplay(false);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means the last visible activity stopped: the push is turned on if
                // OneSignalManager is open, and the dialog and download managers are told the app
                // is in the background.
                mActivityCount--;
                if (mActivityCount == 0) {
                    if (OneSignalManager.getInstance().isOpen()) {
                        OneSignalManager.getInstance().turnOn();
                        cancelPush = true;
                    }
                    DialogActivityPool.getInstance().setFrontDisplay(false);
                    RideDownloadManager.getInstance().setBackgroundDisplay(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                CrashLogEventHelper.getInstance().log("onActivityDestroyed", activity.getClass().toString());
                manage.ActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Always reports a release build.
     */
    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * Left empty; activities are tracked by the lifecycle callbacks instead.
     */
    @Override
    public void addActivity(Activity activity, boolean isSpecial) {
    }


    /**
     * Delegates to manage.ActivityManager with MainActivity's class; the list it acts on is the
     * one the lifecycle callbacks fill.
     */
    @Override
    public void toMain() {
        manage.ActivityManager.getInstance().finishOtherActivity(MainActivity.class);
    }

    @Override
    public void removeActivity(Activity activity) {
    }

    /**
     * Reads the size of the list kept by the lifecycle callbacks.
     */
    @Override
    public int getActivitySize() {
        return manage.ActivityManager.getInstance().getActivitySize();
    }


    /**
     * The static NetManager settings are assigned before any interceptor is added, and the
     * interceptors are registered in a fixed order: token handling first and
     * SecurityResponseInterceptor last.
     */
    private void initManager() {
        //初始化后台接口服务
        NetManager.OPEN_LOG = false;
        NetManager.TIME_OUT_IN_SEC = 30;
        NetManager.OPEN_SSL = true;
        NetManager.getInstance().addInterceptor(new HandleTokenInterceptor(new TokenProcessorImp()));
        NetManager.getInstance().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Every request gets an "X-ID" header; "Connection: close" is added only while
                // keep-alive is off, and the setting is read per request, so a config change
                // affects the requests that follow.
                Request.Builder builder = chain.request().newBuilder();
                Log.d(TAG, "intercept: ");
                builder.addHeader("X-ID", "1");
                if (!StartConfigManager.getInstance().isKeepAlive()) {
                    builder.addHeader("Connection", "close");
                }
                return chain.proceed(builder.build());
            }
        });
        NetManager.getInstance().addInterceptor(new SecurityInterceptor());
        NetManager.getInstance().addInterceptor(new AddNewHeaderInterceptor());
        NetManager.getInstance().addInterceptor(new AddSignInterceptor());
        NetManager.getInstance().addInterceptor(new SecurityResponseInterceptor());

    }



    private void initLive() {

    }



    /**
     * Starts true so the first foreground entry can turn the push off.
     */
    private boolean cancelPush = true;

    /**
     * Runs before onCreate, so the Storo cache and the gift manager's activity classes are set up
     * even in a process that later fails the signature check.
     */
    @Override
    protected void attachBaseContext(Context base) {
        initStoro(base);

        GiftNewManager.getInstance().sendActivityClass(RoomSubActivity.class, RoomActivity.class, PushActivity.class, PlayActivity.class);


        String languageType = AppLanguageUtils.getLanguageInitial(base);

        // The base context is wrapped with the chosen language, so resources resolve in that
        // locale from the start.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, languageType));

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app's own language again after any configuration change, for example a
        // system locale switch.
        onLanguageChange();
    }

    /**
     * App在运行过程中切换多语言
     */
    private void onLanguageChange() {
        AppLanguageUtils.changeAppLanguage(this, AppLanguageUtils.getLanguage(this));
    }


    private static void initStoro(Context context) {
        // The byte limit passed to configure is 10485760, that is 10 × 1024 × 1024.
        StoroBuilder.configure(10485760L)
                .setDefaultCacheDirectory(context)
                .initialize();
    }


    /**
     * Registered on the application with no matching unregister, so the receiver gets connectivity
     * and Wi-Fi broadcasts for the life of the process.
     */
    private void registerNetReceiver() {
        IntentFilter inf = new IntentFilter();
        inf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        inf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        inf.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(new
                NetworkReceiver(), inf);
    }


    /**
     * Only a status of exactly 1 counts as passing; 0, negative and every other value fail.
     */
    private boolean isLegal() {
        int status = CommonSecurity.checkSignature(this);
        return 1 == status;
    }

    private void closeAndroidPDialog() {

        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sets mHiddenApiWarningShown to true on the current ActivityThread, so the platform
            // treats its hidden-API warning as already shown; any reflection failure is printed
            // and ignored.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        // The crash handler is removed and the third-party manager notified before the superclass
        // runs its teardown.
        AppIniter.removeHabibiCrashHandler();
        HabibiModuleManager.INSTANCE.getThirdManager().onAppactionTerminate(this);
        super.onTerminate();


    }

    //证书与主机名按系统默认的信任与校验
    public static void handleSSLHandshake() {
        try {
            // Initialising with a null KeyStore loads the system default trust store, and its
            // first trust manager is used as the X509 delegate.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager platformTrust = (X509TrustManager) factory.getTrustManagers()[0];
            final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Each method forwards to the platform trust manager, so a certificate it rejects
            // still raises CertificateException.
            TrustManager[] trustCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platformTrust.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platformTrust.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platformTrust.checkServerTrusted(certs, authType);
                }
            }};

            // The new TLS context and the forwarding hostname verifier become the
            // HttpsURLConnection defaults; if any step throws, the exception is swallowed and the
            // previous defaults stay in place.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    return platformVerifier.verify(hostname, sslSession);
                }
            });
        } catch (Exception ignored) {
        }
    }

}
