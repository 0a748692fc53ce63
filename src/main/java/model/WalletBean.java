package model;

/**
 * An amount of diamonds to pay from the user's wallet.
 */
public class WalletBean {
    private int total;

    public WalletBean(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
