// Stand-in for PhotoView's OnSingleFlingListener (com.github.chrisbanes.photoview), which is not
// served here; only the member the app calls.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
