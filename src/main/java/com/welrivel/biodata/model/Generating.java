package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of up_gen_report.php: the generated biodata with its PDF link.
 */
public class Generating {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("biodata")
    @Expose
    public Generated biodata;
}
