/*
 * Gson mapping of the user inside a Dashboard reply. It has the same keys as User except "a_code",
 * but several Java names differ, for example useremail where User has email.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("userId")
    @Expose
    public String userid;
    @SerializedName("UserEmail")
    @Expose
    public String useremail;
    @SerializedName("UserName")
    @Expose
    public String username;
    @SerializedName("CallEmailScreen")
    @Expose
    public String callemail;
    @SerializedName("ProfileImageURL")
    @Expose
    public String profileimage;
    @SerializedName("user_status")
    @Expose
    public String userstatus;
}
