package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One biodata of the home list ("draft" or "biodata" in the dashboard). The same list holds the
 * section rows: a biodata from the server has type "Footer" and is drawn as a biodata row, a row
 * made with a header is drawn as a section label.
 */
public class Biodata {
    @SerializedName("b_id")
    @Expose
    public String id;
    @SerializedName("pi_uname")
    @Expose
    public String title;
    @SerializedName("pi_uemail")
    @Expose
    public String email;
    @SerializedName("pi_uimage")
    @Expose
    public String uimage;
    @SerializedName("b_pdf_url")
    @Expose
    public String pdf_url;
    private transient String type = "Footer";
    private transient String header;

    public Biodata() {
    }

    public Biodata(String header) {
        this.type = "Header";
        this.header = header;
    }

    public String getType() {
        return type;
    }

    public String getHeader() {
        return header;
    }
}
