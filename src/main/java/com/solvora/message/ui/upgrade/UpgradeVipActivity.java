package com.solvora.message.ui.upgrade;

import android.view.View;
import android.widget.TextView;

import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.R;

import manage.HabibiModuleManager;
import pools.DialogActivityPool;

/**
 * VIP upgrade notice; opening it also reloads the user's rights, which the new VIP level changes.
 */
public class UpgradeVipActivity extends HabibiActivity {

    /**
     * json: the decoded VIP action, passed as DialogActivityPool.KEY_DATA.
     */
    public static void launch(String json) {
        DialogActivityPool.getInstance().startActivity(UpgradeVipActivity.class, json);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_im_upgrade;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.im_upgrade_text)).setText(R.string.im_upgrade_vip);
        findViewById(R.id.im_upgrade_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HabibiModuleManager.INSTANCE.getUserCenterManager().refreshUserInfoAndAuthority();
    }
}
