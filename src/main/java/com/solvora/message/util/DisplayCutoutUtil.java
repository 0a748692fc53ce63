/*
 * Detects a display notch through a vendor utility class that is looked up by name and invoked by
 * reflection, reads the notch size the same way, and resizes a view to half the notch height; it
 * also reads the system status bar height from the platform dimension resource. Where that class
 * or its methods are absent, each lookup logs and falls back to its default, so adaptNotchInScreen
 * leaves the view unchanged.
 */
package com.solvora.message.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import util.Logs;

public class DisplayCutoutUtil {
    /**
     * Returns false when the class or method is missing or the call throws; the return inside
     * finally hands back ret in every case.
     */
    private static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class notchClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchClass.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(notchClass);
        } catch (ClassNotFoundException e) {
            Logs.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logs.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Logs.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度 int[1]值为刘海高度
     */
    private static int[] getNotchSize(Context context) {
        // The {0, 0} default is what callers get when any reflective step fails.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logs.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logs.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Logs.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier yields 0 when no such resource exists, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    /**
     * 华为刘海屏适配：把 view 的高度设为刘海高度的一半
     *
     * @param activity Context
     * @param view     刘海屏底下的一个View
     */
    public static void adaptNotchInScreen(Context activity, View view) {
        // 只在设备有刘海时调整
        if (hasNotchInScreen(activity)) {
            int[] notchSize = getNotchSize(activity);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Integer division halves the height: a notch 81 px tall gives 40.
            params.height = notchSize[1] / 2;
            view.setLayoutParams(params);
        }
    }
}
