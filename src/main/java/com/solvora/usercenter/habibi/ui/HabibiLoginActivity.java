/*
 * Builds a LoginEmailBean from the two fields on each tap and hands it to UserCenterApiHelper. On
 * success it writes the token through the user-center manager, clears the tourist flag, posts the
 * state change and closes.
 */
package com.solvora.usercenter.habibi.ui;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.habibi.R;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.usercenter.habibi.bean.LoginEmailBean;
import com.solvora.usercenter.habibi.model.LoginResultInfo;
import com.solvora.usercenter.habibi.net.UserCenterApiHelper;

import event.user.LoginStateChangeEvent;
import manage.HabibiModuleManager;
import util.CacheUtils;
import util.ToastUtils;

/**
 * Sign-in with email and password. The account's token replaces the tourist's, and the home screen,
 * told by LoginStateChangeEvent, fetches the account's profile and IM identity; a refused sign-in
 * shows the server's message.
 */
@Route(path = "/usercenter/HabibiLoginActivity")
public class HabibiLoginActivity extends HabibiActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        final EditText etEmail = findViewById(R.id.et_login_email);
        final EditText etPassword = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed, but the password is sent exactly as typed; empty fields
                // are still sent.
                LoginEmailBean param = new LoginEmailBean(etEmail.getText().toString().trim(), etPassword.getText().toString());
                UserCenterApiHelper.getInstance().loginByEmail(param, new RxSubscriber<LoginResultInfo>() {
                    @Override
                    public void onNext(LoginResultInfo loginResultInfo) {
                        // The account token overwrites any tourist token under the same key.
                        HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken(loginResultInfo.getToken());
                        // This literal matches HabibiUserCenterService.KEY_TOURIST; false here
                        // makes isLogin true while the token is non-empty.
                        CacheUtils.save("is_tourist_key", false);
                        // State 1 is posted only after the token and flag are saved, so listeners
                        // already see a logged-in user.
                        new LoginStateChangeEvent(1).post();
                        finish();
                    }

                    @Override
                    public void onError(AppException e) {
                        // The screen stays open so the user can try again.
                        ToastUtils.showLongToast(e.getMessage());
                    }
                });
            }
        });
    }
}
