package config;

import com.cynefen.common.utils.SPUtils;

/**
 * Settings the server hands out at the day's first start; keep-alive says whether HTTP connections
 * may stay open. Until the server says otherwise, the last stored value holds.
 */
public class StartConfigManager {
    private static final StartConfigManager instance = new StartConfigManager();

    private Boolean keepAlive;

    public static StartConfigManager getInstance() {
        return instance;
    }

    public boolean isKeepAlive() {
        if (keepAlive == null) {
            keepAlive = SPUtils.getBoolean("KEEP_ALIVE", true);
        }
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}
