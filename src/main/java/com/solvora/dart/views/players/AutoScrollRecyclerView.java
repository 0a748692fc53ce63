/*
 * A RecyclerView that consumes every touch event without passing it on, so neither the list nor
 * its items react to touch.
 */
package com.solvora.dart.views.players;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class AutoScrollRecyclerView extends RecyclerView {
    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //不处理手势
        return true;
    }
}
