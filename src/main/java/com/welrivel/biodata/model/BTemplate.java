package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry in the template list. Its id (rtf_id) is what TemplateFragment hands to
 * GeneratingFragment as the chosen template.
 */
public class BTemplate {
    @SerializedName("rtf_id")
    @Expose
    public String id;
    @SerializedName("b_image")
    @Expose
    public String image;
    @SerializedName("b_templet")
    @Expose
    public String templet;
}
