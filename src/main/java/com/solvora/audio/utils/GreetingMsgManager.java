/*
 * Exposes one shared, eagerly created instance that reads the greeting list from StorageUtils
 * under a fixed key.
 */
package com.solvora.audio.utils;

import com.cynefen.common.utils.StorageUtils;
import com.google.gson.reflect.TypeToken;
import com.solvora.audio.bean.AudioGreetingBean;

import java.util.List;

/**
 * The greetings kept on the device, if any.
 */
public class GreetingMsgManager {
    private static final String KEY_GREETINGS = "greeting_list";
    private static final GreetingMsgManager instance = new GreetingMsgManager();

    public static GreetingMsgManager getInstance() {
        return instance;
    }

    public List<AudioGreetingBean> getGreetingBeanList() {
        // The anonymous TypeToken subclass keeps the List<AudioGreetingBean> element type, which
        // erasure would otherwise lose.
        return StorageUtils.getValue(KEY_GREETINGS, new TypeToken<List<AudioGreetingBean>>() {
        }.getType(), null);
    }
}
