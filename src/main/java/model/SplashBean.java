package model;

import com.google.gson.annotations.SerializedName;

/**
 * A splash advert: its image (and where it was saved), how long it shows, and where a tap leads.
 */
public class SplashBean {
    private String image;
    @SerializedName("image_local")
    private String imageLocal;
    private int type;
    private String url;
    @SerializedName("count_down")
    private int countDown;

    public String getImage() {
        return image;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getCountDown() {
        return countDown;
    }
}
