/*
 * Drives a one-on-one voice call screen. Requests and replies go through OnevoneModel with
 * OnAsyncListener callbacks, which open and close the view's waiting indicator and move it to the
 * inviting, chatting or connect-failed state. Once the model holds the call bean, its app id,
 * channel id and token go to ApiExecutor.startAgora, together with the anchor flag and the volume
 * handler below. The constructor registers this presenter with the OnevoneHelper singleton and
 * onDestroy clears it; the public onOnevone methods carry no @Override and are the entry points
 * outside the contract. Remaining-time and chat-time counters live in the model, and onDestroy
 * nulls the view, so the callbacks check it before any UI call.
 */
package com.solvora.onevone.room;

import agora.AudioEventHandler;

import com.solvora.message.R;
import com.solvora.message.api.ApiExecutor;
import com.solvora.onevone.bean.ChaterInfo;
import com.solvora.onevone.bean.OnevoneBean;
import com.solvora.onevone.bean.PriceBean;
import com.cynefen.netsdk.exception.AppException;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.List;

import manage.HabibiModuleManager;

import mvp.listener.OnAsyncListener;

import util.Logs;
import util.NumberUtils;

public class OnevonePresenter implements OnevoneContract.Presenter {
    private OnevoneModel onevoneModel;
    private OnevoneContract.View view;
    /**
     * Handler passed to every startAgora call. Only onExtraCallback does any work; the other
     * callbacks are left empty.
     */
    private AudioEventHandler agEventHandler = new AudioEventHandler() {
        @Override
        public void onExtraCallback(int event, Object... data) {
            // 8: audio volume indication
            if (event == 8) {
                // The first extra argument is read as the speaker volume array, and a null array
                // is skipped.
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                if (speakers != null) {
                    for (int i = 0; i < speakers.length; i++) {
                        IRtcEngineEventHandler.AudioVolumeInfo info = speakers[i];
                        int uid = info.uid;
                        int volume = info.volume;
                        // Only entries with volume above 10 count, and startSpeakingAnim runs once
                        // for each qualifying remote speaker, so one callback can start it several
                        // times. For example, entries (uid 0, volume 50) and (other party, volume
                        // 30) start it once, for the other party only.
                        if (volume > 10) {
                            // uid为0时表示本端
                            if (view != null && uid != 0 && uid != NumberUtils.toInt(getOwnUserId())) {
                                view.startSpeakingAnim();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onAudioMixingFinished() {
        }

        @Override
        public void onAudioEffectFinished(int soundId) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }
    };

    /**
     * Each presenter creates its own model, so call state, timers and the bean are not shared
     * between presenters.
     */
    public OnevonePresenter(OnevoneContract.View view) {
        this.view = view;
        this.onevoneModel = new OnevoneModel();
        OnevoneHelper.getInstance().setPresenter(this);
    }

    @Override
    public void onDestroy() {
        // The view is nulled first, so model or engine callbacks that arrive during teardown skip
        // UI work. After that the model is destroyed, the helper registration is cleared and the
        // voice engine is stopped.
        this.view = null;
        onevoneModel.onDestroy();
        OnevoneHelper.getInstance().clearPresenter();
        endAgora();
    }

    @Override
    public void requestOnevone(String anchorId) {
        // Precondition: the view must be non-null. Unlike the callbacks, this line dereferences it
        // directly.
        view.onShowWaiting();
        onevoneModel.requestOnevone(view.getLifecycleProvider(), anchorId, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.onCloseWaiting();
                    view.onInviting();
                }
            }

            @Override
            public void onError(AppException e) {
                if (view != null) {
                    view.showToast(e.getMessage());
                    view.onCloseWaiting();
                    view.onConnectFailed();
                }
            }
        });
    }

    @Override
    public void replyOnevone(String uuid) {
        // Same precondition as requestOnevone: the view is used directly before the async call.
        view.onShowWaiting();
        onevoneModel.replyOnevone(view.getLifecycleProvider(), uuid, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                // If any link in the bean chain is missing, the exception is reported as a connect
                // failure, after the waiting indicator closes. The early return then skips
                // onChatting.
                try {
                    String agoraAppId = onevoneModel.getOnevoneBean().getAgoraBean().getAppId();
                    String channelId = onevoneModel.getOnevoneBean().getAgoraBean().getChannelId();
                    String token = onevoneModel.getOnevoneBean().getAgoraBean().getToken();
                    // Passing true joins this replying side as the anchor, matching the log line
                    // that follows.
                    startAgora(agoraAppId, getOwnUserId(), channelId, token, true);
                    Logs.i("onevone", "主播方加入声网channelId:" + channelId);
                } catch (Exception e) {
                    if (view != null) {
                        view.onCloseWaiting();
                        view.onConnectFailed();
                    }
                    return;
                }
                // Reached only when the engine start did not throw, so onChatting always follows a
                // successful join attempt.
                if (view != null) {
                    view.onCloseWaiting();
                    view.onChatting();
                }
            }

            @Override
            public void onError(AppException e) {
                if (view != null) {
                    view.showToast(e.getMessage());
                    view.onCloseWaiting();
                    view.onConnectFailed();
                }
            }
        });
    }

    @Override
    public void hangupOnevoneForDelay(String uuid, int type) {
        onevoneModel.hangupOnevoneForDelay(uuid, type);
    }

    @Override
    public void hangupOnevone(String uuid, int type) {
        onevoneModel.hangupOnevone(uuid, type);
    }

    @Override
    public void rechargeOnevone(String uuid, String priceId, int needDiamonds, final int buySecond) {
        // The balance string is parsed with 0 as the fallback. For example, a balance of "30" with
        // needDiamonds 50 opens the diamond charge page and returns before any waiting indicator
        // or request.
        int diamonds = NumberUtils.toInt(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserDiamonds(), 0);
        if (diamonds < needDiamonds) {
            ApiExecutor.getInstance().diamondCharge();
            return;
        }
        view.onShowWaiting();
        onevoneModel.rechargeOnevone(view.getLifecycleProvider(), uuid, priceId, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                // On success the user info is refreshed first, then buySecond is added to the
                // remaining time; the toast and closing of the waiting indicator are skipped if
                // the view is already gone.
                HabibiModuleManager.INSTANCE.getUserCenterManager().updateUserInfo();
                updateRemainTime(buySecond);
                if (view != null) {
                    view.showToast(view.getContext().getString(R.string.onevone_recharge_success));
                    view.onCloseWaiting();
                }
            }

            @Override
            public void onError(AppException e) {
                if (view != null) {
                    view.showToast(e.getMessage());
                    view.onCloseWaiting();
                }
            }
        });
    }

    @Override
    public ChaterInfo getChaterInfo() {
        // Returns the party whose id differs from the own id, checking the target user first and
        // then the source. For example, own "A", target "A" and source "B" return source B; if
        // both match the own id, the result is null.
        if (onevoneModel != null && onevoneModel.getOnevoneBean() != null) {
            ChaterInfo targetUser = onevoneModel.getOnevoneBean().getTargetUser();
            if (targetUser != null && !getOwnUserId().equals(targetUser.getUserId())) {
                return targetUser;
            }
            ChaterInfo sourceUser = onevoneModel.getOnevoneBean().getSourceUser();
            if (sourceUser != null && !getOwnUserId().equals(sourceUser.getUserId())) {
                return sourceUser;
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public OnevoneBean getOnevoneBean() {
        if (onevoneModel == null) {
            return null;
        }
        return onevoneModel.getOnevoneBean();
    }

    @Override
    public List<PriceBean> getPriceInfo() {
        if (onevoneModel != null && onevoneModel.getOnevoneBean() != null) {
            return onevoneModel.getOnevoneBean().getPriceBeans();
        }
        return null;
    }

    @Override
    public void addChatTime() {
        if (onevoneModel == null) {
            return;
        }
        onevoneModel.addChatTime();
    }

    @Override
    public int getChatTime() {
        if (onevoneModel == null) {
            return 0;
        }
        return onevoneModel.getChatTime();
    }

    @Override
    public void updateRemainTime(int buySecond) {
        if (onevoneModel == null) {
            return;
        }
        // Purchased seconds add to the current value. For example, 60 remaining plus 300 bought
        // gives 360, and the view's timer is then refreshed.
        onevoneModel.setRemainTime(onevoneModel.getRemainTime() + buySecond);
        if (view != null) {
            view.updateTimer();
        }
    }

    @Override
    public void reduseRemainTime() {
        if (onevoneModel == null) {
            return;
        }
        onevoneModel.reduseRemainTime();
    }

    @Override
    public int getRemainTime() {
        if (onevoneModel == null) {
            return 0;
        }
        return onevoneModel.getRemainTime();
    }

    /**
     * An incoming invitation is answered at once through the reply path, so the invited side joins
     * as the anchor without a separate accept step.
     */
    public void onOnevoneInvited(String uuid) {
        replyOnevone(uuid);
    }

    /**
     * Used on the inviting side: it joins with isAnchor false from the bean that is already
     * loaded. Unlike replyOnevone, no waiting indicator is closed on either outcome, and nothing
     * runs at all once the view is null.
     */
    public void onOnevoneAnchorAgree() {
        if (view != null) {
            try {
                String agoraAppId = onevoneModel.getOnevoneBean().getAgoraBean().getAppId();
                String channelId = onevoneModel.getOnevoneBean().getAgoraBean().getChannelId();
                String token = onevoneModel.getOnevoneBean().getAgoraBean().getToken();
                startAgora(agoraAppId, getOwnUserId(), channelId, token, false);
                Logs.i("onevone", "邀请方加入声网channelId:" + channelId);
            } catch (Exception e) {
                if (view != null) {
                    view.onConnectFailed();
                }
                return;
            }
            view.onChatting();
        }
    }

    public void onOnevoneAnchorReject() {
        if (view != null) {
            view.onAnchorReject();
        }
    }

    public void onOnevoneHangup() {
        if (view != null) {
            view.onExit();
        }
    }

    /**
     * 开始声网
     *
     * @param isAnchor   当前是否主播
     */
    private void startAgora(String agoraAppId, String userId, String channelId, String token, boolean isAnchor) {
        // The same agEventHandler instance is handed over on each start, so volume callbacks
        // always reach this presenter's view field.
        ApiExecutor.getInstance().startAgora(agoraAppId, userId, channelId, token, agEventHandler, isAnchor);
    }

    private void endAgora() {
        ApiExecutor.getInstance().endAgora();
    }

    private String getOwnUserId() {
        // Read fresh from the user center on each call. It serves both as a string for the bean
        // comparisons and, parsed, as the uid for the volume filter.
        return HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getId();
    }
}
