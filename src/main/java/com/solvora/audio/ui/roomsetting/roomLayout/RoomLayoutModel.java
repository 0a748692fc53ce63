/*
 * Keeps the room layout data fetched from the server and answers lookups over it. The data is the
 * mic configurations, the room level list and the mic themes grouped by mic count. initData must
 * finish before the getters and lookups return anything useful. A single subscription can deliver
 * several onNext values, and each one is sorted into one of the three fields by its runtime type.
 * Lookups link the data through the mic count: a level's mic count string is the key into the
 * theme map and is compared with a config's micNum, whose id is what gets sent when a layout is
 * applied.
 */
package com.solvora.audio.ui.roomsetting.roomLayout;

import com.solvora.audio.bean.AudioMicLayout;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.bean.AudioRoomLevelBean;
import com.solvora.audio.bean.RoomSetting;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.ui.games.listener.OnAsyncDataListener;
import com.solvora.audio.ui.games.listener.OnAsyncListener;
import com.solvora.audio.ui.roomsetting.roomLayout.bean.MicLayoutConfig;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomLayoutModel {

    /**
     * Filled by initData; getMicUrl, getMicId and findInitIndex loop over it, so it must not be
     * null when they run.
     */
    private List<MicLayoutConfig> micLayoutConfigs = new ArrayList<>();

    private List<AudioRoomLevelBean> audioRoomLevelBeans = new ArrayList<>();

    /**
     * Keys are mic counts as strings, the same form returned by AudioRoomLevelBean.getMicNum(), so
     * getMicThemeList can look themes up directly.
     */
    private Map<String, List<AudioMicLayout>> micThemeMap = new HashMap<>(); //麦型列表Map

    /**
     * Stays null until findUsingLayout finds a layout with in_use equal to 1, or until
     * setUsingLayout runs.
     */
    private AudioMicLayout usingLayout; //当前在use的麦型

    /**
     * 房间ID
     */
    private String roomId;

    /**
     * After this runs, the getters return null and the loop-based lookups cannot be used, so
     * callers must stop using the model.
     */
    public void onDestroy() {
        if (micLayoutConfigs != null) {
            micLayoutConfigs.clear();
            micLayoutConfigs = null;
        }

        if (audioRoomLevelBeans != null) {
            audioRoomLevelBeans.clear();
            audioRoomLevelBeans = null;
        }

        if (micThemeMap != null) {
            micThemeMap.clear();
            micThemeMap = null;
        }
    }

    public void initData(LifecycleProvider provider, String roomId, int curLevel, final OnAsyncListener listener) {
        this.roomId = roomId;
        AudioRoomApiHelper.getInstance().
                getRoomLayoutInfo(provider, new RxSubscriber<Object>() {
                    @Override
                    public void onError(AppException e) {
                        listener.onError(e);
                    }

                    // The unchecked casts depend on the API helper emitting lists of the bean
                    // types checked below and a map of mic-layout lists.
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object obj) {
                        //这里返回的LayoutConfig数据可能是1.麦配置，2.房型，3.麦皮肤
                        if (obj instanceof List) {
                            List list = (List) obj;
                            // An empty list is ignored, so the field keeps its earlier value. The
                            // element type is judged only from the first element.
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            if (list.get(0) instanceof MicLayoutConfig) {
                                micLayoutConfigs = list;
                            } else if (list.get(0) instanceof AudioRoomLevelBean) {
                                audioRoomLevelBeans = list;
                            }
                        } else if (obj instanceof Map) {
                            micThemeMap = (Map<String, List<AudioMicLayout>>) obj;
                            // The in-use layout is found as soon as the theme map arrives, so it
                            // is ready when onCompleted reports success.
                            findUsingLayout();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Success is reported only after all values have been delivered; an error
                        // stops the stream without calling onSuccess.
                        listener.onSuccess();
                    }
                }
                );
    }

    /*
     * 获取麦配置列表
     * */
    public List<MicLayoutConfig> getMicLayoutConfigs() {
        return micLayoutConfigs;
    }

    /*
     * 获取房型列表
     * */
    public List<AudioRoomLevelBean> getAudioRoomLevelBeans() {
        return audioRoomLevelBeans;
    }

    /*
     * 获取麦型列表
     * */
    public Map<String, List<AudioMicLayout>> getMicThemeMap() {
        return micThemeMap;
    }

    /**
     * 获取麦拨片的url
     */
    public String getMicUrl(int micNum) {
        // Returns "" when no config has this mic count, for example 8 when only configs for 5 and
        // 10 exist.
        for (MicLayoutConfig config : micLayoutConfigs) {
            if (config.getMicNum() == micNum) {
                return config.getImage();
            }
        }
        return "";
    }

    /**
     * 升级房型
     *
     * @param curPos
     */
    public void buyThePrivilege(LifecycleProvider provider, int curPos, final OnAsyncDataListener listener) {
        // curPos is forwarded as the target level, together with the roomId saved by initData.
        AudioRoomApiHelper.getInstance().upgradeRoomLevel(provider, roomId, curPos, new RxSubscriber<AudioRoomBean>() {
            @Override
            public void onError(AppException e) {
                listener.onError(e);
            }

            @Override
            public void onNext(AudioRoomBean roomBean) {
                listener.onSuccess(roomBean);

            }
        });
    }

    /*
     *   根据麦数获取麦配置Id
     * */
    public int getMicId(int micNum) {

        for (MicLayoutConfig config : micLayoutConfigs) {
            if (config.getMicNum() == micNum) {
                return config.getId();
            }
        }
        // 0 is returned when no config matches, and callers still send that value.
        return 0;
    }

    /*
     * 发送麦位变化消息
     * */
    public void setRoomMicLayout(LifecycleProvider provider, int micId, final OnAsyncListener listener) {
        AudioRoomApiHelper.getInstance().setRoomMicLayout(provider, roomId, micId, new RxSubscriber<RoomSetting>() {
            @Override
            public void onError(AppException e) {
                listener.onError(e);
            }

            @Override
            public void onNext(RoomSetting setting) {
                listener.onSuccess();
            }
        });
    }

    /*
     * 寻找当前麦配置对应房型的初始Index
     * */
    public int findInitIndex(int micId) {

        int micNum = 0;
        // The loop has no break, so the last config with this id decides micNum. If no config
        // matches, micNum stays 0.
        for (MicLayoutConfig config : micLayoutConfigs) {
            if (config.getId() == micId) {
                micNum = config.getMicNum();
            }
        }

        //根据麦数找到当前是哪种房型
        for (int i = 0; i < audioRoomLevelBeans.size(); i++) {
            // Parses the level's mic count string. For example, with levels "5" and "10" and
            // micNum 10, the result is index 1. A non-numeric value throws NumberFormatException.
            if (Integer.parseInt(audioRoomLevelBeans.get(i).getMicNum()) == micNum) {
                return i;
            }
        }
        // Falls back to the first level when nothing matches, which includes the case where micNum
        // stayed 0.
        return 0;
    }

    /*
     * 获取麦型列表
     * */
    public List<AudioMicLayout> getMicThemeList(int pos) {
        if (audioRoomLevelBeans == null) {
            return null;
        }
        if (micThemeMap == null) {
            return null;
        }

        // pos is 1-based: pos 1 reads index 0, so pos must be between 1 and the list size.
        AudioRoomLevelBean roomLevelBean = audioRoomLevelBeans.get(pos - 1);
        String micNumKey = roomLevelBean.getMicNum();
        return micThemeMap.get(micNumKey);
    }

    /*
     * 遍历micThemeMap ，拿到其中在use的麦型
     * */
    private void findUsingLayout() {
        if (micThemeMap == null || micThemeMap.isEmpty()) {
            return;
        }
        // HashMap order is not defined, so if several layouts are flagged, the one found first
        // here becomes usingLayout.
        Set<String> set = micThemeMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            List<AudioMicLayout> list = micThemeMap.get(iterator.next());
            for (AudioMicLayout layout : list) {
                if (layout.getIn_use() == 1) {
                    usingLayout = layout;
                    return;
                }
            }
        }
    }

    /*
     * 发送麦型设置消息成功后，更改usingLayout
     * */
    public void setUsingLayout(AudioMicLayout layout) {
        // The previous layout, if any, is cleared to 0 before the new one is flagged 1, so the
        // layout in use set again stays flagged.
        if (usingLayout == null) {
            usingLayout = layout;
        } else {
            usingLayout.setIn_use(0);//原来的变为0
            usingLayout = layout;
        }
        layout.setIn_use(1);
    }
}
