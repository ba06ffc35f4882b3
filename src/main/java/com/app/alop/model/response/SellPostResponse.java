/*
 * Paged list of sale posts: the offset, the count and the rows for the requested page.
 */
package com.app.alop.model.response;

import com.app.alop.model.SellPost;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SellPostResponse  {
    @SerializedName("offset")
    public int offset;

    @SerializedName("count")
    public int count;

    @SerializedName("rows")
    public List<SellPost> rows;
}
