/*
 * Body for a social login: carries the login token, and login_type defaults to the facebook
 * constant unless changed.
 */
package com.app.alop.model.request;

import com.app.alop.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class FacebookLoginRequest extends BaseModel
{
    public final static String TYPE_FACEBOOK = "facebook";

    @SerializedName("login_token")
    public String token;

    @SerializedName("login_type")
    public String loginType = TYPE_FACEBOOK;
}
