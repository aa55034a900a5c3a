/*
 * Gson mapping of one paternal relative: id, name, surname, relation and business, all Strings
 * under "p_" keys, filling BioInfo.paternal.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Paternal {
    @SerializedName("p_id")
    @Expose
    public String id;
    @SerializedName("p_name")
    @Expose
    public String name;
    @SerializedName("p_sur_name")
    @Expose
    public String sur_name;
    @SerializedName("p_relation")
    @Expose
    public String relation;
    @SerializedName("p_business")
    @Expose
    public String business;
}
