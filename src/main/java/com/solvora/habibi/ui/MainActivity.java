package com.solvora.habibi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.netsdk.exception.AppException;
import com.solvora.habibi.R;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.events.OnevoneInviteEvent;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadActivity;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadAdapter;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadModel;
import com.solvora.onevone.room.OnevoneActivity;
import com.solvora.onevone.room.OnevoneInviteActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import model.UserInfos;
import mvp.listener.OnAsyncListener;

/**
 * The home screen: who is signed in, and the way into a voice room or the customer-service room;
 * it stands in for the user's own page too, with their photo wall and the way to edit it, and
 * for the app's frame: a one-to-one call to a user id, and the incoming calls.
 */
public class MainActivity extends HabibiActivity {
    private TextView tvUser;
    private RecyclerView rvPhotos;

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
        rvPhotos = findViewById(R.id.rv_main_photos);
        rvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPhotos.setAdapter(new PhotoUploadAdapter(PhotoUploadModel.getInstance().getPhotoGalleryData()));
        findViewById(R.id.btn_photo_wall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                    HabibiModuleManager.INSTANCE.getUserCenterManager().login(MainActivity.this);
                    return;
                }
                loadPhotos(true);
            }
        });
        final EditText etCallUserId = findViewById(R.id.et_call_user_id);
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                    HabibiModuleManager.INSTANCE.getUserCenterManager().login(MainActivity.this);
                    return;
                }
                OnevoneActivity.call(MainActivity.this, etCallUserId.getText().toString().trim());
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Somebody calls this user: the incoming-call screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnevoneInvite(OnevoneInviteEvent event) {
        OnevoneInviteActivity.start(this, event);
    }

    /**
     * Loads the user's photo wall into the grid, then opens its editor when asked.
     */
    private void loadPhotos(final boolean openEditor) {
        String userId = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId();
        if (userId == null) {
            return;
        }
        PhotoUploadModel.getInstance().loadAlbum(this, userId, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                rvPhotos.getAdapter().notifyDataSetChanged();
                if (openEditor) {
                    startActivity(new Intent(MainActivity.this, PhotoUploadActivity.class).putExtra(PhotoUploadActivity.ARG_MINE, true));
                }
            }

            @Override
            public void onError(AppException e) {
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
        loadPhotos(false);
    }
}
