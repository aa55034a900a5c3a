/*
 * Shows and edits the personal part of a profile: birth date, complexion, birth and current place,
 * religion, caste, gotra, income, and whether the user owns a car or house. onCreateView fills
 * each field from application.getInfo(). onClick checks that every field has text, builds a JSON
 * body and passes it to updatePersonal, which sends it through apiService.saveProfile while a
 * progress dialog is shown. On a successful status the same values are copied back into
 * application.getInfo() and the screen goes back; a reply with code 30 leads through an alert to
 * RegisterActivity. The car and house fields carry the radio choices from the listeners to the
 * request.
 */
package com.welrivel.biodata.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalFragment extends Fragment implements View.OnClickListener {
    private ImageView img_profiledone;
    /**
     * Each text field is filled from the matching application.getInfo() entry. Its trimmed text is
     * read twice: once for the request and again, after a successful save, for the stored info.
     * edt_cdate gets its text from the date picker, not the keyboard.
     */
    private EditText edt_cdate, edt_income, edt_complexion, edt_bcity, edt_bstate, edt_bcountry, edt_currentcity, edt_currentstate, edt_currentcountry, edt_religion, edt_caste, edt_gotra;
    /**
     * These values are sent as pi_own_car and pi_own_house. They start as "no", take a stored
     * "yes" when the form is filled, and change when a radio button's checked state changes.
     */
    private String car = "no", house = "no";
    private RadioGroup owncar, ownhouse;
    /**
     * Every Snackbar in this class attaches to mainlayout, so it has to be found in onCreateView
     * before any message can show.
     */
    private LinearLayout mainlayout;
    private Utils mUtils;
    private UILApplication application;
    private API apiService;
    /**
     * The progress dialog is made once in onCreate, shown when a request starts and dismissed in
     * both callbacks.
     */
    private Dialog dialog;
    private String bdate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        img_profiledone = v.findViewById(R.id.img_profiledone);

        img_profiledone.setOnClickListener(this);
        mainlayout = v.findViewById(R.id.mainlyaout);
        edt_cdate = v.findViewById(R.id.edt_cdate);
        // TYPE_NULL together with no focus keeps the soft keyboard from opening; a tap still
        // reaches onClick, which opens the date picker.
        edt_cdate.setInputType(InputType.TYPE_NULL);
        edt_cdate.setFocusable(false);
        edt_cdate.setClickable(true);
        edt_cdate.setOnClickListener(this);
        edt_cdate.setText(application.getInfo().ubod);

        edt_complexion = v.findViewById(R.id.edt_complexion);
        edt_complexion.setText(application.getInfo().complexion);
        edt_bcity = v.findViewById(R.id.edt_bcity);
        edt_bcity.setText(application.getInfo().birth_city);
        edt_bstate = v.findViewById(R.id.edt_bstate);
        edt_bstate.setText(application.getInfo().birth_state);
        edt_bcountry = v.findViewById(R.id.edt_bcountry);
        edt_bcountry.setText(application.getInfo().birth_country);
        edt_currentcity = v.findViewById(R.id.edt_currentcity);
        edt_currentcity.setText(application.getInfo().current_city);
        edt_currentstate = v.findViewById(R.id.edt_currentstate);
        edt_currentstate.setText(application.getInfo().current_state);
        edt_currentcountry = v.findViewById(R.id.edt_currentcountry);
        edt_currentcountry.setText(application.getInfo().current_country);
        edt_religion = v.findViewById(R.id.edt_religion);
        edt_religion.setText(application.getInfo().religion);
        edt_caste = v.findViewById(R.id.edt_caste);
        edt_caste.setText(application.getInfo().caste);
        edt_gotra = v.findViewById(R.id.edt_gotra);
        edt_gotra.setText(application.getInfo().gotra);

        edt_income = v.findViewById(R.id.edt_income);
        edt_income.setText(application.getInfo().annual_incom);
        owncar = v.findViewById(R.id.owncar);
        // A null own_car leaves both radio buttons unchecked and car at its default "no"; any
        // stored value other than "yes" checks the no button.
        if (application.getInfo().own_car != null) {
            if (application.getInfo().own_car.equals("yes")) {
                owncar.check(R.id.rg_cyes);
                // This check() runs before the listener below is attached, so car has to be set by
                // hand to match the checked button.
                car = "yes";
            } else {
                owncar.check(R.id.rg_cno);
            }
        }
        ownhouse = v.findViewById(R.id.ownhouse);
        // The house group follows the same rules as the car group: null leaves it unchecked, and
        // only "yes" checks rg_hyes and sets house.
        if (application.getInfo().own_house != null) {
            if (application.getInfo().own_house.equals("yes")) {
                ownhouse.check(R.id.rg_hyes);
                house = "yes";

            } else {
                ownhouse.check(R.id.rg_hno);
            }
        }
        // The listener is attached after the initial check, so only later changes reach it. Any
        // checked id other than rg_cyes counts as "no", including -1 when the group is cleared.
        owncar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_cyes) {
                    car = "yes";
                } else {
                    car = "no";
                }
            }
        });
        // This mirrors the car listener; rg_hyes is the only id that gives "yes".
        ownhouse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_hyes) {
                    house = "yes";
                } else {
                    house = "no";
                }
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the birth date field and the done image are handled; other views fall through the
        // switch with no effect.
        switch (v.getId()) {
            case R.id.edt_cdate:
                showDateDialog();
                break;
            case R.id.img_profiledone:
                String edtdate = edt_cdate.getText().toString().trim();
                String complexion = edt_complexion.getText().toString().trim();
                String bcity = edt_bcity.getText().toString().trim();
                String bstate = edt_bstate.getText().toString().trim();
                String bcountry = edt_bcountry.getText().toString().trim();
                String currentcity = edt_currentcity.getText().toString().trim();
                String currentstate = edt_currentstate.getText().toString().trim();
                String currentcountry = edt_currentcountry.getText().toString().trim();
                String religion = edt_religion.getText().toString().trim();
                String caste = edt_caste.getText().toString().trim();
                String gotra = edt_gotra.getText().toString().trim();
                String income = edt_income.getText().toString().trim();
                // The checks run in field order and stop at the first empty field, so at most one
                // Snackbar shows per tap. No request is sent until all twelve fields have text.
                if (edtdate.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your BirthDate", Snackbar.LENGTH_SHORT).show();
                } else if (complexion.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Complexion", Snackbar.LENGTH_SHORT).show();
                } else if (bcity.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Birth City", Snackbar.LENGTH_SHORT).show();
                } else if (bstate.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Birth State", Snackbar.LENGTH_SHORT).show();
                } else if (bcountry.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Birth Country", Snackbar.LENGTH_SHORT).show();
                } else if (currentcity.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Current City", Snackbar.LENGTH_SHORT).show();
                } else if (currentstate.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Current State", Snackbar.LENGTH_SHORT).show();
                } else if (currentcountry.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Current Country", Snackbar.LENGTH_SHORT).show();
                } else if (religion.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Religion", Snackbar.LENGTH_SHORT).show();
                } else if (caste.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Caste", Snackbar.LENGTH_SHORT).show();
                } else if (gotra.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Gotra", Snackbar.LENGTH_SHORT).show();
                } else if (income.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Income", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The body pairs each trimmed field with the key the server reads. It adds the
                    // user id, bio id and auth code from the application, and sends car and house
                    // as "yes" or "no".
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userId", application.getmUser().userid);
                        object.put("b_id", application.getBioId());
                        object.put("pi_ubod", edtdate);
                        object.put("add_complexion", complexion);
                        object.put("birth_city", bcity);
                        object.put("birth_state", bstate);
                        object.put("birth_country", bcountry);
                        object.put("current_city", currentcity);
                        object.put("current_state", currentstate);
                        object.put("current_country", currentcountry);
                        object.put("pi_religion", religion);
                        object.put("pi_caste", caste);
                        object.put("pi_gotra", gotra);
                        object.put("pi_annual_incom", income);
                        object.put("pi_own_car", car);
                        object.put("pi_own_house", house);
                        object.put("a_code", application.getmUser().authcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updatePersonal(object.toString());
                }
                break;
        }

    }

    /**
     * Opens a picker set to today's date, not the stored birth date, and writes the chosen date
     * into edt_cdate as month:day:year.
     */
    public void showDateDialog() {
        final Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so one is added. Picking 5 March 2000 gives
                // monthOfYear 2 and inputmonth 3; after the padding below, the text is
                // "03:05:2000".
                int inputmonth = monthOfYear + 1;
                String month, days;
                // A single-digit month or day gets a leading zero, so each of the two parts is
                // always two characters.
                if (inputmonth < 10)
                    month = "0" + inputmonth;
                else
                    month = "" + inputmonth;
                if (dayOfMonth < 10)
                    days = "0" + dayOfMonth;
                else
                    days = "" + dayOfMonth;
                edt_cdate.setText(month + ":" + days + ":" + year);

            }
        }, mYear, mMonth, mDay);

        picker.show();
    }

    /**
     * Sends the JSON string asynchronously through apiService.saveProfile. The callbacks run
     * later, possibly after the fragment has left its activity.
     */
    public void updatePersonal(String jsonObj) {
        dialog.show();
        Call<CommonData> call = apiService.saveProfile(jsonObj);
        call.enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                // The dialog is dismissed first so it closes whatever the outcome. The null
                // activity check then stops all further work once the fragment is detached,
                // because mainlayout and getActivity() are used below.
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for an error status or an empty reply; both are
                // reported as a generic failure.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // On success the fields are read again at reply time and stored into
                    // application.getInfo(), so the previous screen sees the new values.
                    application.getInfo().ubod = edt_cdate.getText().toString().trim();
                    application.getInfo().complexion = edt_complexion.getText().toString().trim();
                    application.getInfo().birth_city = edt_bcity.getText().toString().trim();
                    application.getInfo().birth_state = edt_bstate.getText().toString().trim();
                    application.getInfo().birth_country = edt_bcountry.getText().toString().trim();
                    application.getInfo().current_city = edt_currentcity.getText().toString().trim();
                    application.getInfo().current_state = edt_currentstate.getText().toString().trim();
                    application.getInfo().current_country = edt_currentcountry.getText().toString().trim();
                    application.getInfo().religion = edt_religion.getText().toString().trim();
                    application.getInfo().caste = edt_caste.getText().toString().trim();
                    application.getInfo().gotra = edt_gotra.getText().toString().trim();
                    application.getInfo().annual_incom = edt_income.getText().toString().trim();
                    application.getInfo().own_car = car;
                    application.getInfo().own_house = house;
                    // Going back only after the info has been updated lets the returning screen
                    // read the saved values.
                    getActivity().onBackPressed();
                } else {
                    // Code 30 opens the blocking alert that sends the user to RegisterActivity;
                    // any other failed status shows the server's message in a Snackbar.
                    if (response.body().code == 30) {
                        showAlert(response.body().message);
                    } else {
                        Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                // The progress dialog is closed and the failure shown; the form keeps its input.
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shows a non-cancelable alert with the server message, so only OK closes it.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert!");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog parameter shadows the progress dialog field, so this dismisses the
                // alert itself.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they leave
                // RegisterActivity as the only activity in its task, so back cannot return here;
                // finish() then closes the current activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
