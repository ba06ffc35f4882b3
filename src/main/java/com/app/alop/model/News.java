/*
 * Holds one news post that Gson fills from the annotated JSON keys. Identity rests on the numeric
 * id alone, so equality and hashing ignore the title, text and image fields.
 */
package com.app.alop.model;

import com.google.gson.annotations.SerializedName;

public class News extends BaseModel {
    @SerializedName("image")
    public String image;
    @SerializedName("description")
    public String description;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("updated_at")
    public String updated_at;
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;

    @Override
    public boolean equals(Object obj) {
        return this.id == ((News)obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
