package com.solvora.habibi.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvora.habibi.R;
import com.solvora.libhabibicommon.ui.HabibiActivity;

import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import model.UserInfos;

/**
 * The home screen: who is signed in, and the way into a voice room or the customer-service room.
 */
public class MainActivity extends HabibiActivity {
    private TextView tvUser;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tvUser = findViewById(R.id.tv_main_user);
        final EditText etRoomId = findViewById(R.id.et_room_id);
        findViewById(R.id.btn_enter_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HabibiModuleManager.INSTANCE.getAudioRoomManager().enterRoom(etRoomId.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_cs_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HabibiModuleManager.INSTANCE.getAudioRoomManager().enterCSRoom(MainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IHabibiUserCenterService userCenter = HabibiModuleManager.INSTANCE.getUserCenterManager();
        UserInfos user = userCenter.getUserInfo();
        tvUser.setText(user == null ? getString(R.string.main_user_unknown)
                : getString(R.string.main_user, user.getNickname(), user.getId()));
    }
}
