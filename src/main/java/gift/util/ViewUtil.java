package gift.util;

import android.content.Context;

import util.ScreenUtils;

/**
 * Sizes of the gift panel: two rows of gift cells, plus the page dots under them.
 */
public class ViewUtil {
    private static final int GIFT_CELL_DP = 90;
    private static final int INDICATOR_DP = 16;

    public static int getGiftViewPagerHeight(Context context) {
        return ScreenUtils.dp2px(context, 2 * GIFT_CELL_DP);
    }

    public static int getGiftRVContainerHeight(Context context) {
        return getGiftViewPagerHeight(context) + ScreenUtils.dp2px(context, INDICATOR_DP);
    }
}
