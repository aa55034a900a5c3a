/*
 * Gson mapping of one maternal relative: id, name, surname, relation and business, all Strings
 * under "m_" keys, filling BioInfo.maternal.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Maternal {
    @SerializedName("m_id")
    @Expose
    public String id;
    @SerializedName("m_name")
    @Expose
    public String name;
    @SerializedName("m_sur_name")
    @Expose
    public String sur_name;
    @SerializedName("m_relation")
    @Expose
    public String relation;
    @SerializedName("m_business")
    @Expose
    public String business;
}
