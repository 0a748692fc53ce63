/*
 * Receives a picture's address and its MD5 text for a report.
 */
package com.solvora.newim.callback;

public interface IMReportImageCallback {
    void onReportImage(String url, String md5);
}
