/*
 * Fills a form of sixteen biodata detail fields from the application's cached BioInfo, checks that
 * the first thirteen are filled, and posts all sixteen with the user id, biodata id and auth code
 * through saveProfile. IDS, KEYS and REQUIRED are parallel by index, so field i is shown, checked
 * and sent under KEYS[i]. onCreate must run before onCreateView, which uses the application it
 * caches. onClick then feeds updateOther, whose callback writes the values back into the cache and
 * leaves the screen.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrivel.biodata.R;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.BioInfo;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the BioInfo fields that no other section edits, under BioInfo's own keys. Prefilled from
 * application.getInfo(), which is updated after the server accepts a save.
 */
public class OtherFragment extends Fragment implements View.OnClickListener {
    /**
     * Order matters: position i here, in KEYS and in fields must name the same item, and the
     * thirteen required ones come first.
     */
    private static final int[] IDS = {R.id.edt_zodiac, R.id.edt_moonsign, R.id.edt_marital, R.id.edt_manglik,
            R.id.edt_blood, R.id.edt_height, R.id.edt_weight, R.id.edt_diet, R.id.edt_drink, R.id.edt_smoke,
            R.id.edt_interest, R.id.edt_statement, R.id.edt_declaration, R.id.edt_website, R.id.edt_twitter,
            R.id.edt_linkedin};
    /**
     * Each key must equal a BioInfo field's serialized name, or prefill finds nothing and the
     * saved value is dropped when Gson rebuilds the BioInfo.
     */
    private static final String[] KEYS = {"pi_zodiac", "pi_moon_sign", "pi_marital_status", "pi_manglik",
            "pi_blood_group", "pi_height", "pi_weight", "pi_diet", "pi_drink", "pi_smoke", "pi_interest",
            "pi_personal_statement", "pi_declaration", "pi_uweb_url", "pi_twee_url", "pi_linkin"};
    /**
     * Each required field's name for its message; the three URLs after them may stay empty.
     */
    private static final String[] REQUIRED = {"Zodiac", "Moon Sign", "Marital Status", "Manglik", "Blood Group",
            "Height", "Weight", "Diet", "Drink", "Smoke", "Interests", "Personal Statement", "Declaration"};

    /**
     * Filled in onCreateView; read by onClick and again in the save callback.
     */
    private EditText[] fields = new EditText[IDS.length];
    private LinearLayout mainlayout;
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_other, container, false);
        v.findViewById(R.id.img_profiledone).setOnClickListener(this);
        mainlayout = v.findViewById(R.id.mainlayout);
        // Gson leaves out null fields by default, so a field the cache has no value for fails
        // has() and stays empty; a stored pi_height of "170", for example, puts 170 into
        // edt_height.
        JsonObject stored = gson.toJsonTree(application.getInfo()).getAsJsonObject();
        for (int i = 0; i < IDS.length; i++) {
            fields[i] = v.findViewById(IDS[i]);
            if (stored.has(KEYS[i])) {
                fields[i].setText(stored.get(KEYS[i]).getAsString());
            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the first empty required field is reported.
        for (int i = 0; i < REQUIRED.length; i++) {
            if (fields[i].getText().toString().trim().length() == 0) {
                Snackbar.make(mainlayout, "Please Enter Your " + REQUIRED[i], Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        JSONObject object = new JSONObject();
        try {
            // The ids and auth code are sent around the sixteen values; a blank optional URL field
            // is sent as an empty string.
            object.put("userId", application.getmUser().userid);
            object.put("b_id", application.getBioId());
            for (int i = 0; i < KEYS.length; i++) {
                object.put(KEYS[i], fields[i].getText().toString().trim());
            }
            object.put("a_code", application.getmUser().authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateOther(object.toString());
    }

    public void updateOther(String jsonObj) {
        // Shown before the call and dismissed first in both callbacks, so it closes whichever way
        // the call ends.
        dialog.show();
        apiService.saveProfile(jsonObj).enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                // The fragment may have been detached while the request ran; without an activity
                // nothing below can show UI or navigate.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // The saved values are laid over the cached info, key by key.
                    JsonObject info = gson.toJsonTree(application.getInfo()).getAsJsonObject();
                    // Values are read from the fields again here, when the response arrives, not
                    // from the JSON that was sent.
                    for (int i = 0; i < KEYS.length; i++) {
                        info.addProperty(KEYS[i], fields[i].getText().toString().trim());
                    }
                    // Rebuilding through Gson keeps every other cached field and replaces only the
                    // sixteen keys.
                    application.setInfo(gson.fromJson(info, BioInfo.class));
                    getActivity().onBackPressed();
                } else if (response.body().code == 30) {
                    // Code 30 gets an alert dialog with the server's message instead of a
                    // snackbar.
                    DialogFactory.showAlert(getActivity(), response.body().message);
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
