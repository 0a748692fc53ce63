package com.solvora.habibi;

import android.app.Application;

import java.util.concurrent.Callable;

import report.CrashLogEventHelper;
import rx.Observable;
import util.Logs;

/**
 * Work the app does first at start: a crash handler that logs the last app events with the crash.
 */
public class AppIniter {
    private static final String TAG = "AppIniter";
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static Observable<String> init(final Application application) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                installHabibiCrashHandler();
                return "crash handler set for " + application.getPackageName();
            }
        });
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
