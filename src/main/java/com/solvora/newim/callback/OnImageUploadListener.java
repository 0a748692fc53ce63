package com.solvora.newim.callback;

/**
 * Hears a checked image upload on the UI thread: its progress in percent, then the image's URL or
 * the failure.
 */
public interface OnImageUploadListener {
    void onProgressChanged(int progress);

    void onSucess(String imageUrl);

    void onFail();
}
