/*
 * Callback that shows a toast message, given as a String or an int.
 */
package com.utils;

import android.content.Context;

public interface ToastCallBack {
    void toast(Context context, String msg);

    void toast(Context context, int msg);
}
