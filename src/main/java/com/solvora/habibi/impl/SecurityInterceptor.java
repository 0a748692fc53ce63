package com.solvora.habibi.impl;

import com.core.libsecurity.CommonSecurity;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the server which device asks, in the security library's encoding (header X-Security).
 */
public class SecurityInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String device = CommonSecurity.encodeXorOpen(Utils.getAppAndroidId(BaseApp.getInstance()));
        return chain.proceed(chain.request().newBuilder().header("X-Security", device).build());
    }
}
