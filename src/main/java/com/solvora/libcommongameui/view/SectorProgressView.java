package com.solvora.libcommongameui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around a game player's avatar in the players' strip.
 */
public class SectorProgressView extends View {

    public SectorProgressView(Context context) {
        super(context);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
