/*
 * Click callback that receives the clicked view and an integer position.
 */
package com.solvora.audio.interf;

import android.view.View;

public interface OnClickReportCallback {

    void onItemClick(View view, int pos);
}
