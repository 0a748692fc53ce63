/*
 * Connects an IRoomLayoutView to a RoomLayoutModel that it creates itself. It passes loading, room
 * upgrade and layout-apply requests to the model with the view's lifecycle provider. It shows the
 * loading indicator around each request, then reports the result to the view or shows an error
 * toast. onDestroy clears both references, so async callbacks check for a null view and drop late
 * responses, while getters return null, "" or 0 once the model is gone.
 */
package com.solvora.audio.ui.roomsetting.roomLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.audio.bean.AudioMicLayout;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.bean.AudioRoomLevelBean;
import com.solvora.audio.ui.games.listener.OnAsyncDataListener;
import com.solvora.audio.ui.games.listener.OnAsyncListener;
import com.solvora.audio.ui.roomsetting.roomLayout.bean.MicLayoutConfig;
import com.solvora.audio.utils.AudioConstants;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.utils.StringUtils;

import java.util.List;
import java.util.Map;

import util.ToastUtils;

public class RoomLayoutPresenter {

    private IRoomLayoutView view;
    private RoomLayoutModel model;

    public RoomLayoutPresenter(IRoomLayoutView view) {
        this.view = view;
        this.model = new RoomLayoutModel();
    }

    /**
     * The view is cleared first so that callbacks still in flight see null and skip all UI work.
     */
    public void onDestroy() {
        view = null;
        if (model != null) {
            model.onDestroy();
            model = null;
        }
    }

    public void initData(String roomId, int curLevel) {
        view.showLoading();
        model.initData(view.getLifecycleProvider(), roomId, curLevel, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                // This is null if onDestroy ran before the response arrived; the loading indicator
                // is then left alone.
                if (view != null) {
                    view.dismissLoading();
                    view.onLoadSuccess();
                }
            }

            @Override
            public void onError(AppException e) {
                if (view != null) {
                    view.dismissLoading();
                    ToastUtils.showLongToast(e.getMessage());
                }
            }
        });
    }

    public List<MicLayoutConfig> getMicLayoutConfigs() {
        if (model != null) {
            return model.getMicLayoutConfigs();
        }
        return null;
    }

    public List<AudioRoomLevelBean> getAudioRoomLevelBeans() {
        if (model != null) {
            return model.getAudioRoomLevelBeans();
        }
        return null;
    }

    public Map<String, List<AudioMicLayout>> getMicThemeMap() {
        if (model != null) {
            return model.getMicThemeMap();
        }
        return null;
    }

    /*
     * 获取麦位图片的url
     * */
    public String getMicUrl(int pos) {
        if (model == null) {
            return "";
        }
        // Converts a 1-based level position into an image. For example, pos 2 reads level index 1;
        // if its mic count is "10", the result is the image of the config with micNum 10.
        AudioRoomLevelBean roomLevelBean = getAudioRoomLevelBeans().get(pos - 1);
        String micNumKey = roomLevelBean.getMicNum();
        int micNum = Integer.parseInt(micNumKey);
        return model.getMicUrl(micNum);
    }

    /*
     * 购买特权
     * */
    public void buyThePrivilege(final int curLevel) {
        // curLevel is sent to the model as curPos, and the same value is given back to the view on
        // success.
        view.showLoading();
        model.buyThePrivilege(view.getLifecycleProvider(), curLevel, new OnAsyncDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                // The success object is cast to AudioRoomBean, matching the type the model's
                // upgrade subscriber passes on.
                AudioRoomBean audioRoomBean = (AudioRoomBean) obj;
                //锁未过期: 过期时间大于当前时间
                boolean notExpired = audioRoomBean.getLockExpireTime() > audioRoomBean.getCurrentTime();
                //房间是否已加锁：0-没有加锁 1-加锁
                boolean isLock = notExpired && audioRoomBean.getIsLock() == 1;
                // The upgrade is reported with the room's new level, topic, country and lock
                // state. An empty topic id is sent as "0".
                Analytics.INSTANCE.event(AudioConstants.EVENT_UPGRADE_CHATROOM)
                        .addParams(AudioConstants.KEY_ORIGIN, AudioConstants.VALUE_ROOM_CARD)
                        .addParams(AudioConstants.KEY_ROOM_LEVEL, String.valueOf(audioRoomBean.getRoomLevel()))
                        .addParams(AudioConstants.KEY_ROOM_TOPIC, StringUtils.isEmpty(audioRoomBean.getTopicId()) ? "0" : audioRoomBean.getTopicId())
                        .addParams(AudioConstants.KEY_ROOM_COUNTRY, audioRoomBean.getCountryId())
                        .addParams(AudioConstants.KEY_ROOM_LOCK, isLock ? AudioConstants.VALUE_ROOM_LOCK : AudioConstants.VALUE_ROOM_UNLOCK)
                        .report();
                view.onBuyPrivilegeSuccess(curLevel, audioRoomBean);
            }

            @Override
            public void onError(AppException e) {
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                // Error code 1201 also opens the recharge screen; the toast is shown for every
                // error.
                if (e.getCode() == 1201) {
                    ARouter.getInstance().build("/usercenter/RechargeNewActivity").navigation();
                }
                ToastUtils.showLongToast(e.getMessage());
            }
        });
    }

    /*
     * 切换当前麦位
     * */
    public void applyMicLayout(int pos) {
        if (model == null) {
            return;
        }
        //这里应该是麦数
        AudioRoomLevelBean roomLevelBean = getAudioRoomLevelBeans().get(pos - 1);
        String micNumKey = roomLevelBean.getMicNum();
        int micNum = Integer.parseInt(micNumKey);
        //根据麦数获取麦配置Id
        final int micId = model.getMicId(micNum);

        view.showLoading();
        model.setRoomMicLayout(view.getLifecycleProvider(), micId, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                // The view gets the id that was sent, not the level position.
                view.onApplyMicLayoutSuccess(micId);
            }

            @Override
            public void onError(AppException e) {
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                ToastUtils.showLongToast(e.getMessage());
            }
        });
    }

    /**
     * Returns 0, the first level, once the model has been destroyed.
     */
    public int findInitIndex(int micId) {
        if (model != null) {
            return model.findInitIndex(micId);
        }
        return 0;
    }

    public List<AudioMicLayout> getMicThemeList(int pos) {
        if (model != null) {
            return model.getMicThemeList(pos);
        }
        return null;
    }

    /**
     * Updates the in_use flags in the model's cached theme lists; nothing is sent to the server
     * here.
     */
    public void setUsingLayout(AudioMicLayout layout) {
        if (model != null) {
            model.setUsingLayout(layout);
        }
    }
}
