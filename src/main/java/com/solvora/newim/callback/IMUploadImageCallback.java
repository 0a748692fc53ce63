package com.solvora.newim.callback;

/**
 * Hears an image upload on the UI thread: its progress, then its end.
 */
public interface IMUploadImageCallback {
    /**
     * total: the file's size in bytes; progress: the part sent so far, in percent.
     */
    void onProgressChanged(int total, int progress);

    /**
     * url: the uploaded file's address, empty when the upload failed.
     */
    void onEnd(String url);
}
