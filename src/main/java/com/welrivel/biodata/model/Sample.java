/*
 * Holds a parsed server answer: Gson fills each public field from the JSON key named in its
 * @SerializedName and leaves templatelist null when that key is absent.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of b_templet.php: the templates of the asked type.
 */
public class Sample {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("templatelist")
    @Expose
    public ArrayList<BTemplate> templatelist;
}
