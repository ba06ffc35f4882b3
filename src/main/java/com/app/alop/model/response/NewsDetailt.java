/*
 * Gson target that holds a news item's content string.
 */
package com.app.alop.model.response;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class NewsDetailt extends BaseModel {
    @SerializedName("content")
    public String content;
}
