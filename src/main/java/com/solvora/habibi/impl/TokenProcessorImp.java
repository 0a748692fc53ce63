/*
 * Supplies the token handling for HandleTokenInterceptor's TokenProcessor contract. It recognizes
 * the anonymous sign-in request by its URL, reports whether any stored token exists, and asks the
 * user-center manager for a tourist login. It then stores the newly issued token. Storing marks
 * the session as tourist, clears the IM token on the cached user and posts a login-state event.
 */
package com.solvora.habibi.impl;

import android.text.TextUtils;

import com.solvora.usercenter.habibi.model.LoginResultInfo;
import com.cynefen.common.utils.SPUtils;
import com.cynefen.common.utils.StorageUtils;

import event.user.LoginStateChangeEvent;

import manage.HabibiModuleManager;

import okhttp3.Request;

import util.CacheUtils;

public class TokenProcessorImp implements HandleTokenInterceptor.TokenProcessor {
    @Override
    public boolean isTokenRequest(Request request) {
        String url = request.url().toString();
        // A substring match, so the same address with query parameters or a longer path still
        // counts as the token request.
        return url.contains("https://ucenter.app.example/v1/user/signin/anonymous");//游客登录地址

    }

    @Override
    public boolean isIgnoreRequest(Request request) {
        // Returns false for every request, so no request is marked as ignored.
        return false;
    }

    @Override
    public boolean isTokenEmpty() {
        String token = "";
        // The SPUtils value is read first. StorageUtils under the same key is only a fallback, and
        // a token that is empty in both stores counts as missing.
        if (TextUtils.isEmpty(token)) {
            token = SPUtils.getString("user_token_key", "");
        }
        if (TextUtils.isEmpty(token)) {
            token = StorageUtils.getValue("user_token_key", String.class, "");
        }
        return TextUtils.isEmpty(token);
    }

    @Override
    public void requestToken() {
        HabibiModuleManager.INSTANCE.getUserCenterManager().touristLogin();
    }

    @Override
    public boolean updateLocalToken(LoginResultInfo accountInfo) {
        // Any exception, including a null accountInfo, is logged and reported as false rather than
        // thrown.
        try {
            HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken(accountInfo.getToken());
            CacheUtils.save("is_tourist_key", true);
            if (HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo() != null) {
                HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().setGoimToken(null);
            }
            // Posted only after the token and the tourist flag are stored, so listeners read the
            // new state.
            LoginStateChangeEvent event = new LoginStateChangeEvent(2);
            event.post();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String getCurToken() {
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getToken();
    }
}
