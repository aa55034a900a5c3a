/*
 * Gson mapping of one family member, each field a String under an "f_" key; Paternal and Maternal
 * have the same shape with "p_" and "m_" keys.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Family {
    @SerializedName("f_id")
    @Expose
    public String id;
    @SerializedName("f_name")
    @Expose
    public String name;
    @SerializedName("f_sur_name")
    @Expose
    public String sur_name;
    @SerializedName("f_relation")
    @Expose
    public String relation;
    @SerializedName("f_business")
    @Expose
    public String business;
}
