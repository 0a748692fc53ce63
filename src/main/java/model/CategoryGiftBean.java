package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryGiftBean {
    @SerializedName("category_name")
    private String categoryName;
    private List<LiveGiftBean> gifts;

    public String getCategoryName() {
        return categoryName;
    }

    public List<LiveGiftBean> getGifts() {
        return gifts;
    }
}
