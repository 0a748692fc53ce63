/*
 * Holds one gift category as Gson fills it: its name, a type code and its gifts. A categoryType
 * equal to TYPE_GOLD marks the gold-coin category. gifts is null when the JSON has no such key.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryGiftBean {
    /**
     * The category of gifts paid with gold coins rather than diamonds.
     */
    public static final int TYPE_GOLD = 2;

    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_type")
    private int categoryType;
    private List<LiveGiftBean> gifts;

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public List<LiveGiftBean> getGifts() {
        return gifts;
    }
}
