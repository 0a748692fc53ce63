/*
 * A LinearLayoutManager that exposes two of its constructors unchanged. The short constructor
 * gives a vertical layout that is not reversed.
 */
package com.cynefen.common.ui.news.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerEx extends LinearLayoutManager {

    public LinearLayoutManagerEx(Context context) {
        super(context);
    }

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
