package com.cynefen.common.utils;

import com.utils.ToastCallBack;

/**
 * Lets the libraries show toasts the way the app does.
 */
public class LibCommonToastUtil {
    private static ToastCallBack toastCallBack;

    public static void setToastCallBack(ToastCallBack callBack) {
        toastCallBack = callBack;
    }

}
