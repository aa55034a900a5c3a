/*
 * Flat Gson mapping of one biodata record. Personal fields come under "pi_" keys, education under
 * "edu_", work under "work_", cover and summary under "b_", and birth and current place under
 * "birth_" and "current_". Every scalar is a String, including height, weight, income and dates,
 * so callers must parse any numbers themselves. Gson parses by the SerializedName strings, not the
 * Java names, so a field can be renamed freely but its key must match the server exactly.
 */
package com.welrivel.biodata.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BioInfo {
    @SerializedName("pi_uimage")
    @Expose
    public String uimage;
    @SerializedName("pi_uname")
    @Expose
    public String uname;
    @SerializedName("pi_uemail")
    @Expose
    public String uemail;
    @SerializedName("pi_ubod")
    @Expose
    public String ubod;
    @SerializedName("pi_uaddress")
    @Expose
    public String uaddress;
    @SerializedName("pi_uweb_url")
    @Expose
    public String uweb_url;
    @SerializedName("pi_twee_url")
    @Expose
    public String twee_url;
    @SerializedName("pi_linkin")
    @Expose
    public String linkin;
    @SerializedName("pi_uph_no")
    @Expose
    public String uph_no;
    @SerializedName("pi_religion")
    @Expose
    public String religion;
    @SerializedName("pi_caste")
    @Expose
    public String caste;
    @SerializedName("pi_zodiac")
    @Expose
    public String zodiac;
    @SerializedName("pi_gotra")
    @Expose
    public String gotra;
    @SerializedName("pi_marital_status")
    @Expose
    public String marital_status;
    @SerializedName("pi_manglik")
    @Expose
    public String manglik;
    @SerializedName("pi_blood_group")
    @Expose
    public String blood_group;
    @SerializedName("pi_height")
    @Expose
    public String height;
    @SerializedName("pi_weight")
    @Expose
    public String weight;
    /**
     * Unlike its neighbours, complexion comes from the key "add_complexion", not from a "pi_" key.
     */
    @SerializedName("add_complexion")
    @Expose
    public String complexion;
    @SerializedName("pi_drink")
    @Expose
    public String drink;
    @SerializedName("pi_smoke")
    @Expose
    public String smoke;
    @SerializedName("pi_diet")
    @Expose
    public String diet;
    @SerializedName("pi_annual_incom")
    @Expose
    public String annual_incom;
    @SerializedName("pi_own_house")
    @Expose
    public String own_house;
    @SerializedName("pi_own_car")
    @Expose
    public String own_car;
    @SerializedName("pi_personal_statement")
    @Expose
    public String statement;
    @SerializedName("pi_interest")
    @Expose
    public String interest;
    @SerializedName("pi_declaration")
    @Expose
    public String declaration;
    @SerializedName("pi_moon_sign")
    @Expose
    public String moon_sign;
    @SerializedName("pi_signature")
    @Expose
    public String pi_signature;
    @SerializedName("edu_level")
    @Expose
    public String edu_level;
    @SerializedName("edu_year")
    @Expose
    public String edu_year;
    @SerializedName("edu_university")
    @Expose
    public String edu_university;
    @SerializedName("edu_field")
    @Expose
    public String edu_field;
    @SerializedName("work_type")
    @Expose
    public String work_type;
    @SerializedName("work_desc")
    @Expose
    public String work_desc;
    @SerializedName("work_company_name")
    @Expose
    public String company_name;
    @SerializedName("work_city")
    @Expose
    public String work_city;
    /**
     * The list is filled from the key spelled "famiy". Gson runs this class's default constructor,
     * so each of the three lists starts empty and stays empty, not null, when its key is absent
     * from the JSON.
     */
    @SerializedName("famiy")
    @Expose
    public ArrayList<Family> familylist = new ArrayList<>();
    @SerializedName("paternal")
    @Expose
    public ArrayList<Paternal> paternal = new ArrayList<>();
    @SerializedName("maternal")
    @Expose
    public ArrayList<Maternal> maternal = new ArrayList<>();

    @SerializedName("b_summery")
    @Expose
    public String summery;
    @SerializedName("b_cover_info")
    @Expose
    public String cover_info;
    @SerializedName("b_cover_date")
    @Expose
    public String cover_date;
    @SerializedName("b_cover_addr")
    @Expose
    public String cover_addr;
    @SerializedName("birth_city")
    @Expose
    public String birth_city;
    @SerializedName("birth_state")
    @Expose
    public String birth_state;
    @SerializedName("birth_country")
    @Expose
    public String birth_country;
    @SerializedName("current_city")
    @Expose
    public String current_city;
    @SerializedName("current_state")
    @Expose
    public String current_state;
    @SerializedName("current_country")
    @Expose
    public String current_country;
    /**
     * Read from the same "b_pdf_url" key that Generated.pdf_url uses.
     */
    @SerializedName("b_pdf_url")
    @Expose
    public String pdf_url;
}
