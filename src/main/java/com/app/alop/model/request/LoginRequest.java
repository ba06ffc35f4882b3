/*
 * Body for local login; the email is sent under the username key, and login_type defaults to
 * local.
 */
package com.app.alop.model.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("username")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("login_type")
    public String type = "local";
}
