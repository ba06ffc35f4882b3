/*
 * The sign-up request body. Gson writes each field under its SerializedName key, from email
 * through user_type.
 */
package com.app.alop.model.request;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends BaseModel {
    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("user_type")
    public String userType;
}
