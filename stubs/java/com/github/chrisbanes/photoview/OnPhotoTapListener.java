// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview), which is not
// served here; only the member the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * x and y are the tap's place in the view, as fractions of its width and height (0 to 1).
     */
    void onPhotoTap(ImageView view, float x, float y);
}
