/*
 * Pairs the server's item fields with three local file paths that the download managers fill in.
 * The local paths have SerializedName keys and aren't transient, so they are part of the bean's
 * JSON form. Saving the items as JSON therefore keeps those paths across restarts.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A shop item (cosmetic) and where its files were saved on this device.
 */
public class ShopItemsBean {
    private int id;
    private int type;
    private String icon;
    /**
     * The bubble's URL; BubbleDownload saves its file under localBubblePath.
     */
    private String image;
    /**
     * animationUrl and musicUrl are a ride's files; RideDownloadManager records their downloads in
     * localAnimPath and localMusicPath.
     */
    @SerializedName("animation_url")
    private String animationUrl;
    @SerializedName("music_url")
    private String musicUrl;
    private String resource1;
    /**
     * Null until a download completes or an existing file is found.
     */
    @SerializedName("local_bubble_path")
    private String localBubblePath;
    @SerializedName("local_music_path")
    private String localMusicPath;
    @SerializedName("local_anim_path")
    private String localAnimPath;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getResource1() {
        return resource1;
    }

    public String getLocalBubblePath() {
        return localBubblePath;
    }

    public void setLocalBubblePath(String localBubblePath) {
        this.localBubblePath = localBubblePath;
    }

    public String getLocalMusicPath() {
        return localMusicPath;
    }

    public void setLocalMusicPath(String localMusicPath) {
        this.localMusicPath = localMusicPath;
    }

    public String getLocalAnimPath() {
        return localAnimPath;
    }

    public void setLocalAnimPath(String localAnimPath) {
        this.localAnimPath = localAnimPath;
    }
}
