/*
 * One page of the caller's own service points, with offset and count, reusing the spot type from
 * the general listing response.
 */
package com.app.alop.model.response;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyServiceResponse extends BaseModel {
    @SerializedName("offset")
    public int offset;

    @SerializedName("count")
    public int count;

    @SerializedName("rows")
    public List<GetInfoResponse.Spot> rows;
}
