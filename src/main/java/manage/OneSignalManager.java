package manage;

/**
 * Push notifications: whether the push service is set up, and whether its notifications are on.
 * The app turns them off while it is in front and on again when it goes to the background.
 */
public class OneSignalManager {
    private static final OneSignalManager instance = new OneSignalManager();

    private boolean open;
    private boolean subscribed = true;

    public static OneSignalManager getInstance() {
        return instance;
    }

    public boolean isOpen() {
        return open;
    }

    public void turnOn() {
        subscribed = true;
    }

    public void trunOff() {
        subscribed = false;
    }
}
