/*
 * A GridLayoutManager with the given span count that adds nothing to the base class.
 */
package com.cynefen.common.ui.news.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridLayoutManagerEx extends GridLayoutManager {

    public GridLayoutManagerEx(Context context, int spanCount) {
        super(context, spanCount);
    }
}
