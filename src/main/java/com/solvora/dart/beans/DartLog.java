package com.solvora.dart.beans;

import android.graphics.Bitmap;

/**
 * A dart stuck in the board at a board angle, and its thrower; the bitmap is the thrower's dart
 * as drawn here.
 */
public class DartLog {
    private int angle;
    private String user_id;
    private transient Bitmap bitmap;

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public String getUser_id() {
        return user_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
