package gift.bean;

/**
 * Who a gift goes to: their user ids, comma-joined, as the value.
 */
public class BasicPairs {
    private final String value;

    public BasicPairs(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
