package db;

import com.google.gson.annotations.SerializedName;

/**
 * One cached server configuration: its api code, the version the server announced, and its JSON.
 */
public class CacheBean {
    @SerializedName("api_code")
    private int apiCode;
    private String version;
    private String data;

    public int getApiCode() {
        return apiCode;
    }

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
