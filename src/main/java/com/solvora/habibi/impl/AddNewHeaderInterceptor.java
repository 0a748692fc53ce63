/*
 * An OkHttp interceptor that copies the outgoing request, sets the identifying headers on the copy
 * and passes the copy down the chain.
 */
package com.solvora.habibi.impl;

import com.cynefen.common.config.AppConfig;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The headers every request carries: app id and product id, version, platform, channel, device
 * and language.
 */
public class AddNewHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The config is read again on every request, so a changed language or channel applies to
        // the next call without rebuilding the client.
        AppConfig config = AppConfig.getInstance();
        // header() replaces any value already set under the same name, so each header appears once
        // even if a caller set it earlier.
        Request request = chain.request().newBuilder()
                .header("x-app-id", String.valueOf(config.getAppId()))
                .header("X-APP-PID", String.valueOf(config.getAppPid()))
                .header("X-APP-VERSION", String.valueOf(BaseApp.getInstance().getVersionName()))
                .header("X-Platform", "android")
                .header("X-Channel", String.valueOf(config.getChannel()))
                .header("X-Device-ID", Utils.getAppAndroidId(BaseApp.getInstance()))
                .header("Accept-Language", String.valueOf(config.getLanguage()))
                .build();
        return chain.proceed(request);
    }
}
