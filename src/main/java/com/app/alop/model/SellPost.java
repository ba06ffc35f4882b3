/*
 * Holds one item posted for sale, filled by Gson from the annotated JSON keys. Two instances are
 * equal and hash alike whenever their ids match: id 7 hashes to 7, whatever the other fields hold.
 */
package com.app.alop.model;

import com.google.gson.annotations.SerializedName;

public class SellPost extends BaseModel {
    @SerializedName("id")
    public int id;
    @SerializedName("image")
    public String image;
    @SerializedName("description")
    public String description;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("title")
    public String title;
    @SerializedName("phone")
    public String phone;
    @SerializedName("updated_at")
    public String updated_at;

    @Override
    public boolean equals(Object obj) {
        return this.id == ((SellPost)obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
