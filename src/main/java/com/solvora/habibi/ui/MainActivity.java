/*
 * initView wires the buttons and registers the screen with EventBus; onDestroy unregisters it.
 * Each resume redraws the signed-in state and reloads the photo wall. A sign-in event runs
 * refreshUser, as does the end of sign-out. refreshUser stores the fetched profile, starts the
 * messaging SDK with it, posts a room event and redraws. Sign-out runs as a chain: the server
 * sign-out, then a tourist sign-in whose token is stored, then the profile refresh. Going live,
 * the photo wall editor and a call each need an account and send a signed-out user to sign-in
 * instead.
 */
package com.solvora.habibi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.common.utils.Utils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.habibi.R;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.live.ui.PushActivity;
import com.solvora.message.api.MessageSDK;
import com.solvora.message.events.OnevoneInviteEvent;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadActivity;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadAdapter;
import com.solvora.message.ui.homepage.photo.upload.PhotoUploadModel;
import com.solvora.onevone.room.OnevoneActivity;
import com.solvora.onevone.room.OnevoneInviteActivity;
import com.solvora.usercenter.habibi.bean.LoginEmailChangePwdBean;
import com.solvora.usercenter.habibi.model.LoginResultInfo;
import com.solvora.usercenter.habibi.net.UserCenterApiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.RoomActivityEvent;
import event.user.LoginStateChangeEvent;
import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import model.UserInfos;
import mvp.listener.OnAsyncListener;
import util.CacheUtils;
import util.NumberUtils;
import util.ToastUtils;

/**
 * The home screen: who is signed in (with sign-in, sign-out and the password change), and the way
 * into a voice room or the customer-service room, or into a live of one's own; it stands in for
 * the user's own page too, with their photo wall and the way to edit it, and for the app's frame:
 * a one-to-one call to a user id, and the incoming calls.
 */
public class MainActivity extends HabibiActivity {
    /**
     * These views are kept for showUser and loadPhotos, which run only after initView has set
     * them.
     */
    private TextView tvUser;
    private View btnLogin;
    private View btnLogout;
    private View btnChangePassword;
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
        findViewById(R.id.btn_go_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-out user goes to sign-in and the tap ends; going live then needs a new
                // tap once signed in.
                if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                    HabibiModuleManager.INSTANCE.getUserCenterManager().login(MainActivity.this);
                    return;
                }
                startActivity(new Intent(MainActivity.this, PushActivity.class));
            }
        });
        btnLogin = findViewById(R.id.btn_main_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HabibiModuleManager.INSTANCE.getUserCenterManager().login(MainActivity.this);
            }
        });
        btnLogout = findViewById(R.id.btn_main_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });
        btnChangePassword = findViewById(R.id.btn_main_change_password);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });
        rvPhotos = findViewById(R.id.rv_main_photos);
        rvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // loadPhotos only redraws this adapter with notifyDataSetChanged and never hands it a new
        // list.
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
                // Same guard as going live: calling someone needs an account.
                if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
                    HabibiModuleManager.INSTANCE.getUserCenterManager().login(MainActivity.this);
                    return;
                }
                OnevoneActivity.call(MainActivity.this, etCallUserId.getText().toString().trim());
            }
        });
        // Registration here and unregistration in onDestroy mean the two @Subscribe methods get
        // events only while this screen exists.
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
        // With no user id there is nothing to load, and the editor is not opened even when asked.
        if (userId == null) {
            return;
        }
        PhotoUploadModel.getInstance().loadAlbum(this, userId, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                // The adapter is only redrawn; the editor opens after the load has finished, in
                // the user's own mode.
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
        // Runs on every resume, so a sign-in or sign-out made on another screen shows on return.
        showUser();
        loadPhotos(false);
    }

    private void showUser() {
        IHabibiUserCenterService userCenter = HabibiModuleManager.INSTANCE.getUserCenterManager();
        UserInfos user = userCenter.getUserInfo();
        // With no profile the placeholder string shows; otherwise the nickname and id fill the
        // string's two arguments.
        tvUser.setText(user == null ? getString(R.string.main_user_unknown)
                : getString(R.string.main_user, user.getNickname(), user.getId()));
        boolean login = userCenter.isLogin();
        // Sign-in and sign-out are never shown together; the password change follows sign-out and
        // is visible only when signed in.
        btnLogin.setVisibility(login ? View.GONE : View.VISIBLE);
        btnLogout.setVisibility(login ? View.VISIBLE : View.GONE);
        btnChangePassword.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    /**
     * An account signed in: its profile and IM identity are fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginStateChangeEvent event) {
        // Other state values are ignored here; onResume redraws the screen anyway.
        if (event.getState() == 1) {
            refreshUser();
        }
    }

    private void refreshUser() {
        UserCenterApiHelper.getInstance().getUserInfo(null, new RxSubscriber<UserInfos>() {
            @Override
            public void onNext(UserInfos userInfo) {
                // The profile is stored first, so that showUser at the end reads the new one.
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateUser(userInfo);
                // The id and gender arrive as text and go through NumberUtils.toInt; the device id
                // is the Android id, and the IM token and profile fields come from the same
                // answer.
                MessageSDK.start(getApplication(), "im.app.example", Utils.getAppAndroidId(getApplication()),
                        NumberUtils.toInt(userInfo.getId()), userInfo.getGoimToken(), userInfo.getNickname(),
                        userInfo.getAvatar(), NumberUtils.toInt(userInfo.getGender()));
                new RoomActivityEvent(6).post();
                showUser();
            }

            @Override
            public void onError(AppException e) {
                ToastUtils.showLongToast(e.getMessage());
            }
        });
    }

    /**
     * The account's token ends on the server, and the user becomes a tourist again, with the
     * tourist's profile and IM identity.
     */
    private void signOut() {
        // The tourist sign-in waits for onCompleted, so it starts only after the server sign-out
        // has succeeded.
        UserCenterApiHelper.getInstance().loginOut(new RxSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onCompleted() {
                UserCenterApiHelper.getInstance().touristLogin(new RxSubscriber<LoginResultInfo>() {
                    @Override
                    public void onNext(LoginResultInfo loginResultInfo) {
                        // The tourist flag and the new token are saved before onCompleted runs
                        // refreshUser, so the refresh follows the tourist sign-in.
                        CacheUtils.save("is_tourist_key", true);
                        HabibiModuleManager.INSTANCE.getUserCenterManager().updateToken(loginResultInfo.getToken());
                    }

                    @Override
                    public void onCompleted() {
                        refreshUser();
                    }

                    @Override
                    public void onError(AppException e) {
                        // Here the server sign-out has already happened but no profile refresh
                        // follows; only the toast shows.
                        ToastUtils.showLongToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onError(AppException e) {
                // A failed server sign-out stops the chain: there is no tourist sign-in, and the
                // screen keeps showing the account.
                ToastUtils.showLongToast(e.getMessage());
            }
        });
    }

    private void showChangePasswordDialog() {
        // Two password fields, built in code and stacked vertically, form the dialog's body.
        final EditText etPassword = new EditText(this);
        etPassword.setHint(R.string.usercenter_password_hint);
        final EditText etNewPassword = new EditText(this);
        etNewPassword.setHint(R.string.usercenter_new_password_hint);
        // The password variation hides the typed characters only when combined with
        // TYPE_CLASS_TEXT.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(etPassword);
        fields.addView(etNewPassword);
        new AlertDialog.Builder(this)
                .setTitle(R.string.usercenter_change_password)
                .setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both texts are read as typed, without trimming, only when OK is tapped.
                        LoginEmailChangePwdBean param = new LoginEmailChangePwdBean(etPassword.getText().toString(), etNewPassword.getText().toString());
                        UserCenterApiHelper.getInstance().modifyPwd(param, new RxSubscriber<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                            }

                            @Override
                            public void onCompleted() {
                                // Success only shows a toast; the session and the screen are left
                                // unchanged.
                                ToastUtils.showLongToast(getString(R.string.usercenter_password_changed));
                            }

                            @Override
                            public void onError(AppException e) {
                                ToastUtils.showLongToast(e.getMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
