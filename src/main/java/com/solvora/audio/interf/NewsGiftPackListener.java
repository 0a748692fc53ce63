/*
 * Listener with two no-argument callbacks, one for an open click and one for a close click.
 */
package com.solvora.audio.interf;

public interface NewsGiftPackListener {
    void onOpenClicked();
    void onCloseClicked();
}
