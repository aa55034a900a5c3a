/*
 * Gson mapping of the logged-in user, which UILApplication holds and from which the fragments read
 * userid, username, email and imageurl. It has every key of UserResponse, plus "a_code".
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("userId")
    @Expose
    public String userid;
    @SerializedName("UserEmail")
    @Expose
    public String email;
    @SerializedName("UserName")
    @Expose
    public String username;
    @SerializedName("CallEmailScreen")
    @Expose
    public String emailscreen;
    @SerializedName("ProfileImageURL")
    @Expose
    public String imageurl;
    @SerializedName("user_status")
    @Expose
    public String userstatus;
    @SerializedName("a_code")
    @Expose
    public String authcode;
}
