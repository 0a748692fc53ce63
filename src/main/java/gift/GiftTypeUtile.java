package gift;

/**
 * Meaning of LiveGiftBean types.
 */
public class GiftTypeUtile {
    /**
     * Type "7" is a blind box: the gift the receiver gets is drawn by the server.
     */
    public static boolean isBlindGift(String type) {
        return "7".equals(type);
    }
}
