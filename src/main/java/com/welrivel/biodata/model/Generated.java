/*
 * Gson mapping of four keys also found in BioInfo: the user's image, name, email and PDF URL.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Generated {
    @SerializedName("pi_uimage")
    @Expose
    public String uimage;
    @SerializedName("pi_uname")
    @Expose
    public String uname;
    @SerializedName("pi_uemail")
    @Expose
    public String uemail;
    @SerializedName("b_pdf_url")
    @Expose
    public String pdf_url;
}
