/*
 * A RelativeLayout for setting up a live stream before it starts: it fills the cover and title
 * from the cache, lets the user pick and upload a new cover, and asks the server to open a live
 * room. The cover falls back to the user's avatar when none is cached. A start tap checks the
 * title and cover, sends openLive, and on success saves both and passes the room id, stream id and
 * title to the PushSettingCallback. Cover picking runs through CameraDialogActivity; the host must
 * forward its result to onActivityResult, which uploads the image and replaces backgroundUrl. The
 * host also calls init(Activity, PushSettingCallback), since the close, start and cover taps read
 * those fields.
 */
package com.solvora.live.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvora.audio.ui.room.IBaseView;
import com.solvora.live.R;
import com.solvora.live.manage.PushSettingCallback;
import com.solvora.live.model.OpenLiveModel;
import com.solvora.live.net.LiveApiHelper;
import com.solvora.live.ui.dialog.CameraDialogActivity;
import com.solvora.live.utils.LiveInfoCacheUtils;
import com.solvora.newim.callback.OnImageUploadListener;
import com.solvora.newim.utils.IMImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cynefen.common.utils.SPUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.image.ImageLoader;
import com.tbruyelle.rxpermissions.RxPermissions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import manage.HabibiModuleManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.InterCeptUtil;
import util.ToastUtils;

/**
 * 推流开始界面
 */

public class LivePushSettingView extends RelativeLayout {
    /**
     * SPUtils key that release() sets to true each time it runs.
     */
    public static final String HAS_SUCCESS_PUSH = "HAS_SUCCESS_PUSH";
    private RoundedImageView ivBackground;
    private EditText etTitle;
    private TextView tvChangeBackground;
    private ImageView ivClose;
    private CheckBox cbUserAgreement;
    private TextView tvUserAgreement;
    private TextView tvStartPush;
    private TextView cbBeauty;
    private PushSettingCallback callback;
    private Activity activity;
    /** 直播封面地址 */
    private String backgroundUrl;
    /** 直播标题 */
    private String liveTitle;
    /**
     * The pending openLive request; each start tap cancels the previous one before sending, and
     * detaching from the window cancels it.
     */
    private Subscription subscription;
    private LinearLayout uploadProgressLayout;
    private TextView uploadProgressTv;
    /**
     * The one-shot main-thread hop that starts a cover upload after an image is picked; it is
     * cancelled before a new pick is handled and in release().
     */
    private Subscription mSubscription;
    private LinearLayout llPermission;

    public LivePushSettingView(Context context) {
        super(context);
        init();
    }

    public LivePushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivePushSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor, so activity and callback are still null here; the listeners
     * read them only when tapped, after the host has called init(Activity, PushSettingCallback).
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_view_push_setting, this, true);
        ivBackground = view.findViewById(R.id.ivBackground);
        etTitle = view.findViewById(R.id.etTitle);
        ivClose = view.findViewById(R.id.ivClose);
        cbUserAgreement = view.findViewById(R.id.cbUserAgreement);
        tvStartPush = view.findViewById(R.id.tvStartPush);
        tvChangeBackground = view.findViewById(R.id.tvChangeBackground);
        tvUserAgreement = view.findViewById(R.id.tvUserAgreement);
        cbBeauty = view.findViewById(R.id.cbBeauty);
        uploadProgressLayout = view.findViewById(R.id.upload_progress_layout);
        llPermission = view.findViewById(R.id.llPermission);
        uploadProgressTv = view.findViewById(R.id.tv_upload);

        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Cover and title saved by the last successful start request in onNext below, so a
        // returning user sees their previous choices.
        backgroundUrl = LiveInfoCacheUtils.getLiveCover();
        liveTitle = LiveInfoCacheUtils.getLiveTitle();
        if (TextUtils.isEmpty(backgroundUrl)) {
            //给一个默认背景
            backgroundUrl = HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getAvatar();
        }
        ImageLoader.load(getContext(), backgroundUrl, ivBackground, R.drawable.live_default_load);
        etTitle.setText(liveTitle);
        // Checks run in order: empty title, then empty cover, and each shows a toast and stops;
        // with title "Hi" and no cover, only the cover toast shows and no request is sent.
        tvStartPush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etTitle.getText())) {
                    ToastUtils.showShortToast(R.string.live_title_no_null);
                    return;
                }
                if (TextUtils.isEmpty(backgroundUrl)) {
                    ToastUtils.showShortToast(R.string.live_tip_must_have_background);
                    return;
                }

                // Cancelling first means only the latest request's result can reach the callback
                // or dismiss the dialog.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                // The waiting dialog appears only for hosts implementing IBaseView; this class
                // dismisses it only on error, and on success control passes to callback.startPush.
                if (activity instanceof IBaseView) {
                    ((IBaseView) activity).showDefaultWaitingDialog();
                }
                // Captured once, so the title that is saved and passed to startPush is the one
                // sent to the server, even if the field is edited while waiting.
                final String title = etTitle.getText().toString();
                // 请求开启推流
                subscription = LiveApiHelper.getInstance().openLive(backgroundUrl,title, new RxSubscriber<OpenLiveModel>() {

                    @Override
                    public void onError(AppException e) {
                        if (activity instanceof IBaseView && !activity.isFinishing()) {
                            ((IBaseView) activity).dismissDefaultWaitingDialog();
                        }
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OpenLiveModel liveModel) {
                        // Cover and title are cached only when a callback is attached, so a result
                        // arriving after release() or detach stores nothing.
                        if (callback != null) {
                            //保存直播封面，直播标题
                            LiveInfoCacheUtils.saveLiveCover(backgroundUrl);
                            LiveInfoCacheUtils.saveLiveTitle(title);
                            callback.startPush(liveModel.roomId, liveModel.streamId, title);
                        }
                    }
                });
            }
        });
        llPermission.setVisibility(GONE);
        // Beauty starts on; each tap flips the state and reports the new value, so the first tap
        // reports false and the second reports true.
        cbBeauty.setSelected(true);
        cbBeauty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cbBeauty.setSelected(!cbBeauty.isSelected());
                if (callback != null) {
                    callback.beautyChange(cbBeauty.isSelected());
                }
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        ivBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cover picking stops silently when InterCeptUtil disallows image upload.
                if (!InterCeptUtil.enableUploadImage()) return;
                if (activity != null) {
                    String[] permission = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                    };;
                   // From API 33 the media-read permissions and camera replace storage-write and
                   // camera; the request emits true only when every listed permission is granted.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                       permission = new String[]{
                               Manifest.permission.READ_MEDIA_IMAGES,
                               Manifest.permission.READ_MEDIA_IMAGES,
                               Manifest.permission.READ_MEDIA_VIDEO,
                               Manifest.permission.CAMERA,

                       };
                   }
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions
                            .request(permission)
                            .subscribe((permissions) -> {
                                // 当所有权限都允许之后，返回true
                                // 当没有全部授权时，返回false
                                if (permissions) {
                                    // 6426 is the request code that onActivityResult checks before
                                    // it reads the picked image path.
                                    CameraDialogActivity.start(activity, 6426);
                                } else {
                                    Toast.makeText(getContext(),
                                            R.string.live_audio_room_permission_tip, Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                            });
                }
            }
        });
    }

    /**
     * Must be called by the host after construction; without it the start, close and cover taps
     * have no activity or callback to use.
     */
    public void init(Activity activity, PushSettingCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Marks HAS_SUCCESS_PUSH, drops activity and callback, and removes the view from its parent,
     * which also runs onDetachedFromWindow when the view is attached and so cancels openLive; the
     * pending upload hop is cancelled last.
     */
    public void release() {
        SPUtils.put(HAS_SUCCESS_PUSH, true);
        activity = null;
        callback = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the open-live request so its callbacks stop once the view leaves the window; the
        // fields are cleared so the view no longer holds the Activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        activity = null;
        callback = null;
    }

    /**
     * Shows the progress layout at 0% and hides the change-cover text until the upload ends;
     * success and failure both restore the text.
     */
    private void uploadImage(String imagePath) {
        if (getContext() == null) {
            return;
        }

        uploadProgressLayout.setVisibility(VISIBLE);
        uploadProgressTv.setText("0%");
        tvChangeBackground.setVisibility(GONE);
        IMImageUtil.checkAndUploadImage(getContext(), imagePath, 3, new OnImageUploadListener() {
            @Override
            public void onProgressChanged(int progress) {
                // 更新弹框进度
                uploadProgressTv.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onSucess(String imageUrl) {
                // 更新直播封面
                backgroundUrl = imageUrl;
                if (getContext() != null) {
                    ImageLoader.loadRound(getContext(), backgroundUrl, ivBackground,
                        7, RoundedCornersTransformation.CornerType.ALL, R.drawable.live_default_load, R.drawable.live_default_load);
                    ToastUtils.showShortToast(R.string.live_image_upload_sucess);
                }
                uploadProgressTv.setText("100%");
                uploadProgressLayout.setVisibility(GONE);
                tvChangeBackground.setVisibility(VISIBLE);
            }

            @Override
            public void onFail() {
                if (getContext() != null) {
                    ToastUtils.showShortToast(R.string.live_image_upload_faild);
                }
                uploadProgressLayout.setVisibility(GONE);
                tvChangeBackground.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * changeCamera(true) runs for every result, before any check, including cancelled picks and
     * other request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.changeCamera(true);
        }
        if (getContext() == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 处理选择的图片并上传
        if (requestCode == 6426) {
            // The picked path comes from the "image_result" extra; an empty path ends the handling
            // without uploading.
            String imagePath = data.getStringExtra("image_result");
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            Subscriber<Object> subscriber = new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    uploadImage(imagePath);
                }
            };
            // Cancels an earlier pending hop so a quick second pick uploads only the newest path.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
                mSubscription = null;
            }
            // Observable.just(null) emits once, and observeOn makes onNext run uploadImage on the
            // main thread, where it changes views.
            mSubscription = Observable.just(null).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }
}
