/*
 * Gson reply holding one biodata record under "biodata", plus a numeric code and a success flag.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BioDetail {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("biodata")
    @Expose
    public BioInfo info;
}
