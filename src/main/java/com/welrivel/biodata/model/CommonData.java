package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common answer of the update calls. b_id is set when up_user_info.php creates a new biodata.
 */
public class CommonData {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("b_id")
    @Expose
    public String bioId;
}
