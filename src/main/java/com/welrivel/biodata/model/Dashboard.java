/*
 * Gson reply for the dashboard. It holds code, status and message like the other replies, a
 * maintenance flag with its own message, several URLs, app update details, the user as a
 * UserResponse, and two lists of Biodata.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Dashboard {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("status")
    @Expose
    public boolean status;
    @SerializedName("maintenance")
    @Expose
    public boolean maintenance;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("maintenanceMsg")
    @Expose
    public String maintenanceMsg;
    /**
     * The count arrives as a String and must be parsed before any arithmetic.
     */
    @SerializedName("notification_count")
    @Expose
    public String count;
    @SerializedName("TermsURL")
    @Expose
    public String termurl;
    @SerializedName("accountPolicyURL")
    @Expose
    public String accountpolicy;
    @SerializedName("privacyPolicyURL")
    @Expose
    public String privacypolicy;
    @SerializedName("helpCenterURL")
    @Expose
    public String helpcenter;
    @SerializedName("faqURL")
    @Expose
    public String faqURL;
    @SerializedName("HowItWorksURL")
    @Expose
    public String works;
    @SerializedName("appVersion")
    @Expose
    public String appVersion;
    @SerializedName("AppUpdateUrl")
    @Expose
    public String appupdate;
    @SerializedName("UserResponse")
    @Expose
    public UserResponse userResponse;
    /**
     * The "biodata" key fills the list named completed, next to draft, and both lists stay empty
     * when their key is absent.
     */
    @SerializedName("draft")
    @Expose
    public ArrayList<Biodata> draft = new ArrayList<>();
    @SerializedName("biodata")
    @Expose
    public ArrayList<Biodata> completed = new ArrayList<>();
}
