package model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift of the catalogue. Two beans are the same gift when their ids match.
 */
public class LiveGiftBean {
    private String id;
    private String name;
    private String icon;
    /**
     * "3" and "4" free gifts, "6" a gift without combo reports, "7" a blind box, "8" a gift box.
     */
    private String type;
    private int price;
    /**
     * 0 no big animation, 1 a big animation, 2 a full-screen one.
     */
    private int animation;
    @SerializedName("animation_url")
    private String animationUrl;
    @SerializedName("music_url")
    private String musicUrl;
    @SerializedName("is_wallet")
    private int isWallet;
    @SerializedName("gift_from")
    private int giftFrom;
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public int getAnimation() {
        return animation;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public int getIsWallet() {
        return isWallet;
    }

    public int getGiftFrom() {
        return giftFrom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LiveGiftBean && id != null && id.equals(((LiveGiftBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
