/*
 * A callback with one method, onEnd, which takes and returns nothing.
 */
package com.solvora.libcommongameui.interfaces;

public interface IAnimationEnd {
    void onEnd();
}
