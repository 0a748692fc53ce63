package com.solvora.pkclipdoll.beans;

import android.graphics.Bitmap;

/**
 * A kind of doll (id, see Utils.getDollRes): its size in plaids, its weight (a claw pulls it back
 * weight times slower) and its score; its art once loaded.
 */
public class DollConfig {
    private int id;
    private int width;
    private int height;
    private int weight;
    private int score;
    private transient int resId;
    private transient Bitmap bitmap;

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getScore() {
        return score;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
