package bean.imbasebean;

import com.google.gson.annotations.SerializedName;

/**
 * What to show for a message this version does not understand.
 */
public class IMTip {
    @SerializedName("is_show")
    private int isShow;
    private String tip;

    public int getIsShow() {
        return isShow;
    }

    public String getTip() {
        return tip;
    }
}
