package com.solvora.newim.callback;

/**
 * Joining the room IM failed.
 */
public interface IMStatusCallback {
    void onFailed(int code);

    void onException(Throwable e);
}
