package model;

/**
 * The user's diamond balance.
 */
public class DiamondNumber {
    private long diamond;

    public long getDiamond() {
        return diamond;
    }
}
