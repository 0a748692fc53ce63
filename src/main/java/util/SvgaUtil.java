package util;

import gift.animgift.BigGiftManager;

/**
 * Switch for big gift animations. While off, big gifts are skipped and only their combo rows
 * show.
 */
public class SvgaUtil {
    private static boolean enableBigSvga = true;

    public static void enableBigSvga() {
        enableBigSvga = true;
        BigGiftManager.enable();
    }

    public static void disableBigSvga() {
        enableBigSvga = false;
        BigGiftManager.disable();
    }

    public static boolean isEnableBigSvga() {
        return enableBigSvga;
    }
}
