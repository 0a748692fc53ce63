/*
 * Single no-argument callback, onTabReselect, for tab reselect events raised by its caller.
 */
package com.solvora.audio.interf;

public interface OnTabReselectListener {
    void onTabReselect();
}
