/*
 * Logs each broadcast it receives with the intent's action and whether NetworkUtils reports the
 * network available. It changes no state.
 */
package com.solvora.audio.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import Tools.NetworkUtils;
import util.Logs;

/**
 * Notes each change of the network connection.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is logged as received, so any broadcast this receiver is registered for is
        // logged the same way.
        Logs.i(TAG, intent.getAction() + " available=" + NetworkUtils.isNetworkAvailable(context));
    }
}
