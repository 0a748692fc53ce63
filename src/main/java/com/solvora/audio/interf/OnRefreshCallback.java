/*
 * Single no-argument callback, onRefresh, for refresh events raised by its caller.
 */
package com.solvora.audio.interf;

public interface OnRefreshCallback {
    void onRefresh();
}
