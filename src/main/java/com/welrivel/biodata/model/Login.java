/*
 * Gson login reply: a numeric code, a success flag, the server message, and the user parsed as a
 * User from "UserResponse".
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("UserResponse")
    @Expose
    public User mUser;
}
