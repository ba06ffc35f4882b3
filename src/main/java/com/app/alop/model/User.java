/*
 * A Gson-mapped user. isServiceOwner puts the constant first, so a null userType gives false
 * instead of throwing.
 */
package com.app.alop.model;

import com.app.alop.util.Constants;
import com.google.gson.annotations.SerializedName;

public class User extends BaseModel {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("user_type")
    public String userType;

    public boolean isServiceOwner() {
        return Constants.USER_TYPE_SERVICE.equals(userType);
    }
}
