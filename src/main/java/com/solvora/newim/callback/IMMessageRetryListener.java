/*
 * Takes a chat line to send again; the report call takes no line.
 */
package com.solvora.newim.callback;

import com.solvora.newim.model.IMBaseMessage;

public interface IMMessageRetryListener {
    void onMessageRetry(IMBaseMessage message);

    void onMessageRetryReport();
}
