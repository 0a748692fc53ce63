/*
 * Single-method callback whose setShowMineAudio takes no arguments and returns nothing.
 */
package com.solvora.audio.interf;

public interface OnClickGuideCallback {
    void setShowMineAudio();
}
