/*
 * Body for posting a sale item. The fields sit in a nested Item, so Gson writes them under an item
 * key rather than at top level, as {"item":{"title":...}}.
 */
package com.app.alop.model.request;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class SellRequest extends BaseModel {
    @SerializedName("item")
    public Item item;

    public static class Item extends BaseModel {
        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public String type;

        @SerializedName("description")
        public String description;

        @SerializedName("image")
        public String image;

        @SerializedName("phone")
        public String phone;
    }
}
