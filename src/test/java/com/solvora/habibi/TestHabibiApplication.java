package com.solvora.habibi;

import android.app.ActivityManager;
import android.os.Process;

import callback.CommonCallBack;
import callback.CrossModuleCall;

import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.StorageUtils;
import com.cynefen.netsdk.NetManager;
import com.solvora.audio.file.FileManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import util.CacheUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application for tests and the start run. HabibiApplication.onCreate ends the process unless
 * the maker's signature check passes, and no build here passes it; this subclass runs what
 * onCreate runs after the check, so the app's own start-up runs as it does on a device.
 */
public class TestHabibiApplication extends HabibiApplication {

    @Override
    public void onCreate() {
        try {
            Field commonCallBack = HabibiApplication.class.getDeclaredField("commonCallBack");
            commonCallBack.setAccessible(true);
            CrossModuleCall.setCommonCallBack((CommonCallBack) commonCallBack.get(null));
            MethodHandles.privateLookupIn(BaseApp.class, MethodHandles.lookup())
                    .findSpecial(BaseApp.class, "onCreate", MethodType.methodType(void.class), BaseApp.class)
                    .invoke(this);
            Field instance = HabibiApplication.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, this);
            handleSSLHandshake();
            FileManager.initConfig(this);
            String languageType = StorageUtils.getValue("language_type", String.class, "default");
            if (!"default".equals(languageType)) {
                CacheUtils.save("language_type", languageType);
                StorageUtils.putValue("language_type", "default");
            }
            // shouldInit() looks for this process among the running ones, as on a device.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(getPackageName(), Process.myPid(), null);
            shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
            // ARouter, EventBus and NetManager's interceptors keep their state in statics that
            // outlive one test's application (a process on a device); each test's start begins
            // with them fresh.
            Field interceptors = NetManager.class.getDeclaredField("interceptors");
            interceptors.setAccessible(true);
            ((List<?>) interceptors.get(NetManager.getInstance())).clear();
            for (String router : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field hasInit = Class.forName(router).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
            eventBus.setAccessible(true);
            eventBus.set(null, null);
            Method init = HabibiApplication.class.getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(this);
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
