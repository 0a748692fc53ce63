/*
 * Holds a claw's two bitmaps; getBmp returns the open one while on is true, which is its starting
 * state, and the closed one otherwise. recycle frees both bitmaps.
 */
package com.solvora.pkclipdoll.beans;

import android.graphics.Bitmap;

/**
 * A claw's art: open (on) or closed.
 */
public class Clip {
    private Bitmap onBmp;
    private Bitmap offBmp;
    private boolean on = true;

    public void setOnBmp(Bitmap onBmp) {
        this.onBmp = onBmp;
    }

    public void setOffBmp(Bitmap offBmp) {
        this.offBmp = offBmp;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public Bitmap getBmp() {
        return on ? onBmp : offBmp;
    }

    public void recycle() {
        onBmp.recycle();
        offBmp.recycle();
    }
}
