/*
 * Calls the user-center API helper directly against the StandIns backend, with no screen involved.
 * Waits.result runs each asynchronous call and returns its value. The test binds an email, reads
 * it back from the rights and saves a nickname. It then signs in by that email and checks that the
 * token belongs to the saved profile.
 */
package com.solvora.usercenter.habibi.net;

import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.usercenter.habibi.bean.LoginEmailBean;
import com.solvora.usercenter.habibi.model.LoginResultInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.UserInfos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * User-center calls that no screen makes: binding an email, the rights, the profile update.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterApiHelperTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void boundEmailSignsInToTheSameProfile() {
        MainActivity home = AppSession.launchToHome();
        UserCenterApiHelper api = UserCenterApiHelper.getInstance();

        // The Void type witness is needed because the bind call delivers no value; the test only
        // waits for it to complete before reading the rights.
        Waits.<Void>result(s -> api.bindEmail(home, "nour@mail.example", "4711", "secret", s));
        assertEquals("nour@mail.example", Waits.result(api::getUsersAuthority).getBoundEmail());
        // Only the nickname and birthday are given; the test checks just the nickname that comes
        // back.
        UserInfos saved = Waits.result(s -> api.saveUserInfo(s, "Nour", null, "2000-01-01", null, null, null, null, null, null));
        assertEquals("Nour", saved.getNickname());
        // The StandIns rule counts requests by method and path, so each call must have reached the
        // backend exactly once.
        assertTrue(standIns.count("POST /v1/user/email/bind") == 1 && standIns.count("PUT /v1/user/me") == 1);

        LoginResultInfo login = Waits.result(s -> api.loginByEmail(new LoginEmailBean("nour@mail.example", "secret"), s));
        // The "user-<id>-" prefix ties the email sign-in to the profile saved above, not to a new
        // account.
        assertTrue(login.getToken().startsWith("user-" + saved.getId() + "-"));
    }
}
