package model;

import com.google.gson.annotations.SerializedName;

/**
 * Leave to upload one file: the address the file is sent to, whose answer is the file's URL.
 */
public class S3Token {
    @SerializedName("upload_url")
    private String uploadUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }
}
