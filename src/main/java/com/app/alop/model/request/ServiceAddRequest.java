/*
 * Body for creating a service point, with the point's details and coordinates nested under an item
 * key. Latitude and longitude are strings, so callers format the numbers themselves before
 * sending.
 */
package com.app.alop.model.request;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class ServiceAddRequest extends BaseModel {
    @SerializedName("item")
    public Item item;

    public static class Item extends BaseModel {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        @SerializedName("phone")
        public String phone;
        @SerializedName("image")
        public String image;
        @SerializedName("description")
        public String description;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
    }
}
