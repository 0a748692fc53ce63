/*
 * Shows a score with a leading plus sign inside a square box: each constructor inflates the same
 * layout into this view, then sizes the inner box to a third of the dart board bitmap's width.
 */
package com.solvora.dart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvora.dart.R;
import com.solvora.dart.utils.ConfigManager;

public class ScoreView extends LinearLayout {
    private View view;
    private TextView tvScore;

    public ScoreView(Context context) {
        super(context);

        initViews(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dart_score_view, this, true);
        tvScore = findViewById(R.id.tv_score);
        view = findViewById(R.id.score_view);

        // The board bitmap must already be loaded in ConfigManager when this view is built; a
        // 600-pixel-wide board gives a 200 by 200 box by integer division.
        int size = ConfigManager.getInstance().getBmpDartBoard().getWidth() / 3;
        // The cast needs the inner view's parent in the layout to be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    public void setScore(int score) {
        tvScore.setText("+" + score);
    }
}
