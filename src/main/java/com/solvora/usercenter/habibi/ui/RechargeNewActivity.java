package com.solvora.usercenter.habibi.ui;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.habibi.R;
import com.solvora.libhabibicommon.ui.HabibiActivity;

import manage.HabibiModuleManager;
import model.DiamondNumber;

/**
 * Where a user short of diamonds is sent: their balance. Buying diamonds goes through the store's
 * billing, which is not part of this build.
 */
@Route(path = "/usercenter/RechargeNewActivity")
public class RechargeNewActivity extends HabibiActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        final TextView tvDiamonds = findViewById(R.id.tv_recharge_diamonds);
        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserDiamonds(new RxSubscriber<DiamondNumber>() {
            @Override
            public void onNext(DiamondNumber diamondNumber) {
                tvDiamonds.setText(getString(R.string.recharge_diamonds, String.valueOf(diamondNumber.getDiamond())));
            }

            @Override
            public void onError(AppException e) {
            }
        });
    }
}
