/*
 * Holds game-wide constants and computes, once per process, the stool sizes and twelve cell
 * positions of a four-column grid from the screen width.
 */
package com.solvora.stool.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.solvora.stool.R;

public class Utils {

    public static final String TAG = "StoolLog";

    public static final String MSG_STOOL_REMOTE_PRE = "1048";
    public static final int PLAID_NUM = 4;
    /**
     * Indexed by cell modulo four, so each grid column has its own chair image.
     */
    public static final int stoolResId [] = {
            R.drawable.ic_chair_01
            , R.drawable.ic_chair_02
            , R.drawable.ic_chair_03
            , R.drawable.ic_chair_04
    };
    public static float sStoolSize = 0.0f;
    public static float sRestSize = 0.0f;
    private static final float STOOL_RATIO = 0.5f;
    public static PointF startLocations [] = new PointF[12];
    private static boolean isInit = false;

    public static int sAvatarsWidth = 0;

    public static void init(Context context) {
        // Later calls return at once, so values from the first context persist even if the screen
        // width changes.
        if (isInit) return;
        isInit = true;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float measureWidth = screenWidth / (float)PLAID_NUM;
        sStoolSize = measureWidth * STOOL_RATIO;
        sRestSize = sStoolSize / 2;

        for (int i = 0 ; i<startLocations.length; i++) {
            startLocations [i] = new PointF();
            // With a width of 1080, cells are 270, a stool is 135 and the inset is 67.5. Cell 5
            // (column 1, row 1) therefore starts at (337.5, 337.5).
            startLocations [i].x = (i % PLAID_NUM) * measureWidth + sRestSize;
            startLocations [i].y = Math.floorDiv(i,PLAID_NUM) * measureWidth + sRestSize;
        }

        // The avatar strip spans the screen minus the avatars margin on both sides.
        sAvatarsWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.size_avatars_margin) * 2;
    }
}
