package com.solvora.habibi;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$habibi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import report.CrashLogEventHelper;
import rx.Observable;
import util.Logs;

/**
 * Work the app does first at start: a crash handler that logs the last app events with the crash,
 * and the router that opens screens by path.
 */
public class AppIniter {
    private static final String TAG = "AppIniter";
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static Observable<String> init(final Application application) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                installHabibiCrashHandler();
                initRouter(application);
                return "crash handler and router set for " + application.getPackageName();
            }
        });
    }

    /**
     * ARouter finds its route tables by scanning the app's dex files, which a build run on the JVM
     * does not have. The tables that arouter-compiler wrote for the @Route screens
     * (ARouter$$Root$$habibi) and ARouter's own (its interceptor service) are therefore added
     * before init, which looks up that service.
     */
    private static void initRouter(Application application) throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$arouterapi().loadInto(groups);
        new ARouter$$Root$$habibi().loadInto(groups);
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
        }
        ARouter.init(application);
    }

    private static synchronized void installHabibiCrashHandler() {
        if (previousHandler != null) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Logs.e(TAG, "crash after: " + CrashLogEventHelper.getInstance().getEvents());
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static synchronized void removeHabibiCrashHandler() {
        if (previousHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
        }
    }
}
