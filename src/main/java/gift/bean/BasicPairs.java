package gift.bean;

/**
 * Who a gift goes to: their names as the key and their user ids, comma-joined, as the value.
 */
public class BasicPairs {
    private final String key;
    private final String value;

    public BasicPairs(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
