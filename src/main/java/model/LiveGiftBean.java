package model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import gift.GiftFileManager;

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

    public String getName() {
        return name;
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

    /**
     * True when the gift has no animation to fetch, or its animation file is on this device.
     */
    public boolean isDownloaded() {
        return TextUtils.isEmpty(animationUrl) || GiftFileManager.findGiftFile(animationUrl) != null;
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
