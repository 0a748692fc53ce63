package model;

/**
 * A gift tag: its id and icon.
 */
public class GiftMsgBean {
    private int id;
    private String icon;

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
