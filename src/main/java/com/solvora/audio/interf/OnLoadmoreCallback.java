/*
 * Single no-argument callback, onLoadMore, for load-more events raised by its caller.
 */
package com.solvora.audio.interf;

public interface OnLoadmoreCallback {
    void onLoadMore();
}
