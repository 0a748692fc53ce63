package db;

import com.google.gson.annotations.SerializedName;

/**
 * A song of the user's music library: its file and, when it was downloaded, its id.
 */
public class MusicInfo {
    @SerializedName("music_id")
    private String musicId;
    private String path;

    public MusicInfo(String path) {
        this.path = path;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getPath() {
        return path;
    }
}
