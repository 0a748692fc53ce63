/*
 * Inflates a tip layout into this LinearLayout and reports the tip's intended size from dimension
 * resources; the text and inner views are looked up once, at construction.
 */
package com.solvora.dart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvora.dart.R;

public class TipView extends LinearLayout {
    private View view;
    private TextView tvTip;

    public TipView(Context context) {
        super(context);

        initViews(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dart_tip_view, this, true);
        tvTip = findViewById(R.id.tv_tip);
        view = findViewById(R.id.view);
    }

    /**
     * Returns width then height, in pixels, from the dart_tip_width and dart_tip_height resources,
     * not the measured size of the view.
     */
    public float[] getSize() {
        return new float[]{getContext().getResources().getDimension(R.dimen.dart_tip_width),
                getContext().getResources().getDimension(R.dimen.dart_tip_height)};
    }
}
