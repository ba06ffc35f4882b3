/*
 * Reply shared by register, local login and social login in ServiceApi: the user record, plus a
 * nested token object holding accessToken.
 */
package com.app.alop.model.response;

import com.app.alop.model.BaseModel;
import com.app.alop.model.User;
import com.google.gson.annotations.SerializedName;

public class FacebookLoginResponse extends BaseModel {

    @SerializedName("user")
    public User user;

    @SerializedName("token")
    public Token token;

    public static class Token extends BaseModel {
        @SerializedName("accessToken")
        public String accessToken;
    }
}
