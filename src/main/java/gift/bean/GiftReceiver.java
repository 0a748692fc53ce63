package gift.bean;

/**
 * A user a gift can be sent to, e.g. one on a mic seat.
 */
public class GiftReceiver {
    private String userId;
    private String nickname;

    public GiftReceiver(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
