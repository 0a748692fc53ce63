package util;

/**
 * Intercepts actions repeated too fast for the user to mean them.
 */
public class InterCeptUtil {
    private static final long INTERVAL = 500;
    private static long lastUploadImage;

    /**
     * False for a picture upload asked within 500 ms of the last one let through, so one tap opens
     * one picker.
     */
    public static synchronized boolean enableUploadImage() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastUploadImage) < INTERVAL) {
            return false;
        }
        lastUploadImage = now;
        return true;
    }
}
