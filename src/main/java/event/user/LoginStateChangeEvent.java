package event.user;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's sign-in changed; state 1 means an account signed in, 2 that a new tourist token was
 * stored.
 */
public class LoginStateChangeEvent {
    private final int state;

    public LoginStateChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
