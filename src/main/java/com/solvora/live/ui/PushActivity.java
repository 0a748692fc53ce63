package com.solvora.live.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.live.R;
import com.solvora.live.manage.PushSettingCallback;
import com.solvora.live.ui.music.LiveMusicController;
import com.solvora.live.ui.music.ui.LiveMusicActivity;
import com.solvora.live.widget.LivePushSettingView;

/**
 * Hosting a live: the push setup panel until the live opens, then the live's room and stream and
 * the way to its music. The camera and the stream itself belong to the streaming host.
 */
public class PushActivity extends HabibiActivity implements PushSettingCallback {
    private LivePushSettingView settingView;
    private TextView tvLiveInfo;
    private View btnMusic;
    private boolean pushing;

    @Override
    protected int getLayoutResID() {
        return R.layout.live_activity_push;
    }

    @Override
    protected void initView() {
        settingView = findViewById(R.id.live_push_setting);
        settingView.init(this, this);
        tvLiveInfo = findViewById(R.id.tv_live_info);
        btnMusic = findViewById(R.id.btn_live_music);
        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PushActivity.this, LiveMusicActivity.class));
            }
        });
    }

    @Override
    public void startPush(String roomId, String streamId, String title) {
        pushing = true;
        settingView.release();
        LiveMusicController.getInstance().init(roomId);
        tvLiveInfo.setText(getString(R.string.live_push_info, title, roomId, streamId));
        tvLiveInfo.setVisibility(View.VISIBLE);
        btnMusic.setVisibility(View.VISIBLE);
    }

    /**
     * Beauty and camera are settings of the streaming host's capture, which this app does not hold.
     */
    @Override
    public void beautyChange(boolean enable) {
    }

    @Override
    public void changeCamera(boolean enable) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        settingView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushing) {
            LiveMusicController.getInstance().destroy();
        }
    }
}
