package com.solvora.habibi.impl;

import com.cynefen.common.utils.SPUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.solvora.model.StartConfig;
import com.solvora.usercenter.habibi.net.UserCenterApiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import model.UserInfos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's HTTP client as HabibiApplication builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleTokenInterceptorTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private void appFirstStart(AtomicReference<Object> result) {
        CommonApiHelpper.getInstance().appFirstStart(new RxSubscriber<StartConfig>() {
            @Override
            public void onNext(StartConfig startConfig) {
                result.set(startConfig);
            }

            @Override
            public void onError(AppException e) {
                result.set(e);
            }
        });
    }

    @Test
    public void requestWithoutTokenFetchesOne() {
        appFirstStart(new AtomicReference<>());

        Waits.until(() -> SPUtils.getString("user_token_key", "").startsWith("tourist-"));
        assertTrue(standIns.backend.getRequests().stream().anyMatch(r -> r.startsWith("POST /v1/user/signin/anonymous")));
    }

    @Test
    public void storedTokenGoesWithEveryRequest() {
        SPUtils.put("user_token_key", "session-7");
        AtomicReference<Object> result = new AtomicReference<>();

        appFirstStart(result);

        Waits.until(() -> result.get() != null);
        assertTrue(result.get() instanceof StartConfig);
        assertTrue(standIns.backend.getRequests().contains("POST /v3/stat/app_first_start session-7"));
    }

    @Test
    public void serverErrorCodeReachesOnErrorAsAppException() {
        SPUtils.put("user_token_key", "unknown-token");
        AtomicReference<Object> result = new AtomicReference<>();

        UserCenterApiHelper.getInstance().getUserInfo(null, new RxSubscriber<UserInfos>() {
            @Override
            public void onNext(UserInfos userInfos) {
                result.set(userInfos);
            }

            @Override
            public void onError(AppException e) {
                result.set(e);
            }
        });

        Waits.until(() -> result.get() != null);
        assertEquals(401, ((AppException) result.get()).getCode());
    }
}
