/*
 * Called with the chat line whose sender's avatar was tapped.
 */
package com.solvora.newim.callback;

import com.solvora.newim.model.IMBaseMessage;

public interface IMClickAvatarListener {
    void onClickAvatar(IMBaseMessage message);
}
