/*
 * Keeps the user's state in four places: the token in SPUtils; the tourist flag, bound email,
 * tourist id, tourist IM token and balances in CacheUtils; and profile and authority both in
 * StorageUtils and in two in-memory fields. Those fields start null, and only initUser, updateUser
 * and updateUserAuthority set them, so initUser must run before getUserInfo or getUserId can
 * return anything stored. Network refreshes go through UserCenterApiHelper and write their results
 * into the same stores. touristLogin stores a token only when none is stored, and saves the
 * tourist flag as true with it, so isLogin is false for that token.
 */
package com.solvora.usercenter.habibi.manage;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cynefen.common.utils.SPUtils;
import com.cynefen.common.utils.StorageUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.usercenter.habibi.bean.CoinBean;
import com.solvora.usercenter.habibi.model.LoginResultInfo;
import com.solvora.usercenter.habibi.net.UserCenterApiHelper;

import manage.IHabibiUserCenterService;
import model.DiamondNumber;
import model.UserAuthority;
import model.UserInfos;
import util.CacheUtils;

/**
 * The user as the app keeps it: the token in the preferences, profile and rights in storage. A
 * user counts as logged in with a token that is not a tourist's.
 */
public class HabibiUserCenterService implements IHabibiUserCenterService {
    static final String KEY_TOKEN = "user_token_key";
    /**
     * HabibiLoginActivity writes false under this same literal key after an email sign-in, so this
     * string cannot change here alone.
     */
    static final String KEY_TOURIST = "is_tourist_key";
    private static final String KEY_USER = "user_info";
    private static final String KEY_AUTHORITY = "user_authority";
    private static final String KEY_BIND_EMAIL = "bind_email";
    private static final String KEY_TOURIST_ID = "tourist_id";
    private static final String KEY_TOURIST_IM_TOKEN = "tourist_im_token";
    private static final String KEY_DIAMONDS = "user_diamonds";
    private static final String KEY_COINS = "user_coins";

    /**
     * Null until initUser reads storage or updateUser sets it; getUserId depends on it.
     */
    private UserInfos userInfo;
    /**
     * Set only by initUser and updateUserAuthority, each time together with its stored copy.
     */
    private UserAuthority userAuthority;

    @Override
    public void initUser() {
        // Loads what updateUser and updateUserAuthority stored earlier, so in-memory state
        // survives a restart.
        userInfo = StorageUtils.getValue(KEY_USER, UserInfos.class, null);
        userAuthority = StorageUtils.getValue(KEY_AUTHORITY, UserAuthority.class, null);
    }

    @Override
    public boolean isLogin() {
        // The tourist flag defaults to true, so a token with no flag saved counts as logged out. A
        // token with the flag false, as after an email sign-in, gives true; the tourist token with
        // the flag true gives false.
        return !TextUtils.isEmpty(getToken()) && !CacheUtils.getBoolean(KEY_TOURIST, true);
    }

    @Override
    public void login(Activity activity) {
        // Only opens the login screen; that screen stores the token, not this method.
        ARouter.getInstance().build("/usercenter/HabibiLoginActivity").navigation(activity);
    }

    @Override
    public void touristLogin() {
        UserCenterApiHelper.getInstance().touristLogin(new RxSubscriber<LoginResultInfo>() {
            @Override
            public void onNext(LoginResultInfo loginResultInfo) {
                // Asked for when no token was stored: one stored meanwhile (a session's) stays.
                if (loginResultInfo != null && !TextUtils.isEmpty(loginResultInfo.getToken()) && TextUtils.isEmpty(getToken())) {
                    // The flag is saved before the token, so no reader sees this token paired with
                    // an earlier false flag.
                    CacheUtils.save(KEY_TOURIST, true);
                    updateToken(loginResultInfo.getToken());
                }
            }

            @Override
            public void onError(AppException e) {
                // A failure only prints the trace; no token is stored and nothing retries here.
                e.printStackTrace();
            }
        });
    }

    @Override
    public String getToken() {
        // Empty string, not null, when no token was ever stored; isLogin and touristLogin test for
        // empty.
        return SPUtils.getString(KEY_TOKEN, "");
    }

    @Override
    public void updateToken(String token) {
        SPUtils.put(KEY_TOKEN, token);
    }

    @Override
    public UserInfos getUserInfo() {
        return userInfo;
    }

    @Override
    public String getUserId() {
        // Null both before initUser and when no profile was ever stored.
        return userInfo == null ? null : userInfo.getId();
    }

    @Override
    public void updateUser(UserInfos userInfos) {
        userInfo = userInfos;
        // Memory and storage are written together, so the next initUser reloads this same profile.
        StorageUtils.putValue(KEY_USER, userInfos);
    }

    @Override
    public void updateUserAuthority(UserAuthority authority) {
        userAuthority = authority;
        StorageUtils.putValue(KEY_AUTHORITY, authority);
    }

    @Override
    public void setBindEmail(String email) {
        CacheUtils.save(KEY_BIND_EMAIL, email);
    }

    @Override
    public void updateTouristId(String touristId) {
        CacheUtils.save(KEY_TOURIST_ID, touristId);
    }

    @Override
    public void updateTouristIMToken(String imToken) {
        CacheUtils.save(KEY_TOURIST_IM_TOKEN, imToken);
    }

    @Override
    public void requestUserInfoAndAuthority(String id, RxSubscriber<Object> subscriber) {
        // The subscriber is typed Object because, as refreshUserInfoAndAuthority shows, both
        // UserInfos and UserAuthority values arrive on it.
        UserCenterApiHelper.getInstance().requestUserInfoAndAuthority(id, subscriber);
    }

    @Override
    public void refreshUserInfoAndAuthority() {
        // Passes a null id; each item is routed by its runtime type, and one that is neither type
        // is ignored.
        requestUserInfoAndAuthority(null, new RxSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                if (o instanceof UserInfos) {
                    updateUser((UserInfos) o);
                } else if (o instanceof UserAuthority) {
                    updateUserAuthority((UserAuthority) o);
                }
            }

            // Errors are dropped, so the previous profile and authority stay in place.
            @Override
            public void onError(AppException e) {
            }
        });
    }

    @Override
    public void refreshUserDiamonds(final RxSubscriber<DiamondNumber> subscriber) {
        UserCenterApiHelper.getInstance().getUsersDiamond(new RxSubscriber<DiamondNumber>() {
            @Override
            public void onNext(DiamondNumber diamondNumber) {
                // The cache is written before the caller is told, so getUserDiamonds already
                // returns the new balance inside the caller's onNext.
                CacheUtils.save(KEY_DIAMONDS, diamondNumber.getDiamond());
                // A null subscriber is allowed, and updateUserInfo passes one; the balance is
                // still cached.
                if (subscriber != null) {
                    subscriber.onNext(diamondNumber);
                }
            }

            @Override
            public void onError(AppException e) {
                if (subscriber != null) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public String getUserDiamonds() {
        // Read back as a long and turned into text, e.g. "0" before the first refresh.
        return String.valueOf(CacheUtils.getLong(KEY_DIAMONDS, 0));
    }

    @Override
    public String getUserCoin() {
        // Coins stay text from end to end; "0" until updateUserCoin first runs.
        return CacheUtils.getString(KEY_COINS, "0");
    }

    @Override
    public void updateUserCoin(String coin) {
        CacheUtils.save(KEY_COINS, coin);
    }

    @Override
    public void updateUserInfo() {
        // Three separate refreshes: profile and authority, then diamonds with no caller to notify,
        // then coins; a failure in one leaves the others' results.
        refreshUserInfoAndAuthority();
        refreshUserDiamonds(null);
        UserCenterApiHelper.getInstance().getCoin(null, new RxSubscriber<CoinBean>() {
            @Override
            public void onNext(CoinBean coinBean) {
                // String.valueOf gives the text form that getUserCoin returns.
                updateUserCoin(String.valueOf(coinBean.getCoin()));
            }

            // A failure keeps the last stored coin value.
            @Override
            public void onError(AppException e) {
            }
        });
    }
}
