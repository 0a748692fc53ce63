package com.solvora.newim.callback;

import com.solvora.gobelieve.bean.IMBaseMessageData;
import com.solvora.newim.model.IMBaseMessage;

/**
 * Receives the room messages that are not plain chat lines.
 */
public interface OprateMsgCallback {
    /**
     * msg is the JSON text of an IMMessageData, or of an IMMessageDataCustom when isCustom.
     */
    void onOprateMsg(String msg, boolean isCustom);

    void onDanmakuMsg(IMBaseMessage message);

    /**
     * A packet of a kind this client does not know; version carries the tip to show instead.
     */
    void onUnsupportMsg(IMBaseMessageData.Version version);

    void onCMDMsg(IMBaseMessage message);
}
