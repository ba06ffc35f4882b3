/*
 * Body carrying the new user_type value used to update a user.
 */
package com.app.alop.model.request;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class UserTypeRequest extends BaseModel {
    @SerializedName("user_type")
    public String type;
}
