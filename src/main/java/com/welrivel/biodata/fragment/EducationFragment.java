/*
 * Edits the education and work section of the current biodata. onCreateView fills six text fields
 * and two spinners from application.getInfo(), which must be non-null; CreateFragment refuses to
 * open sections until it is set. The done icon validates the fields in order and builds a JSON
 * request, which updateEducation posts through saveProfile. On success the fragment goes back;
 * response code 30 leads to an alert that restarts at RegisterActivity, and any other refusal
 * shows the server's message.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EducationFragment extends Fragment implements View.OnClickListener{
    private ImageView img_profiledone;
    private EditText edt_school,edt_field,edt_company,edt_work,edt_city,edt_desc;
    private MaterialSpinner sp_level,sp_year;
    private Dialog dialog;
    private API apiService;
    private Utils mUtils;
    private LinearLayout mainlayout;
    private UILApplication application;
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
        View view = inflater.inflate(R.layout.fragment_education,container,false);

        img_profiledone = view.findViewById( R.id.img_profiledone );
        img_profiledone.setOnClickListener( this );

        edt_school = view.findViewById( R.id.edt_school );
        // setText accepts null and shows it as empty. edu_level and edu_year, however, must be
        // non-null strings, because equals is called on them below.
        edt_school.setText(application.getInfo().edu_university);

        edt_field = view.findViewById( R.id.edt_field );
        edt_field.setText(application.getInfo().edu_field);

        edt_company = view.findViewById( R.id.edt_company );
        edt_company.setText(application.getInfo().company_name);

        edt_work = view.findViewById( R.id.edt_work );
        edt_work.setText(application.getInfo().work_type);

        edt_city = view.findViewById( R.id.edt_city );
        edt_city.setText(application.getInfo().work_city);

        edt_desc = view.findViewById( R.id.edt_desc );
        edt_desc.setText(application.getInfo().work_desc);

        sp_level = view.findViewById(R.id.sp_level);
        // The stored level is looked up among the edulevel array entries. indexOf gives -1 when
        // the stored text is not one of them, and that value is passed to setSelection as it is.
        String[] levels = getActivity().getResources().getStringArray(R.array.edulevel);

        if (!application.getInfo().edu_level.equals("")){
            int index = new ArrayList<>(Arrays.asList(levels)).indexOf(application.getInfo().edu_level);
            sp_level.setSelection(index);
        }else {
            sp_level.setSelection(0);
        }

        sp_year = view.findViewById( R.id.sp_year );

        mainlayout = view.findViewById( R.id.mainlayout );
        // The year list starts at the current year and goes back 14 more, newest first. If the
        // clock reads year Y, the entries are Y, Y-1, …, Y-14, 15 in all.
        int firstYear =  Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            years.add((firstYear - i) + "");
        }
        // A stored year older than these is offered too, so it stays selected and is saved as it
        // was.
        if (!years.contains(application.getInfo().edu_year) && !application.getInfo().edu_year.equals("")) {
            // Appended after the oldest year. A stored year later than the current one also lands
            // at the end.
            years.add(application.getInfo().edu_year);
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),R.layout.spinnerlayout,R.id.txt_sp,years);
        sp_year.setAdapter(adapter);

        // indexOf cannot be -1 here, because every non-empty stored year was added to the list
        // above. An empty year selects position 0, the current year.
        if (!application.getInfo().edu_year.equals("")){
            sp_year.setSelection(years.indexOf(application.getInfo().edu_year));
        }else {
            sp_year.setSelection(0);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_profiledone:

                String school = edt_school.getText().toString().trim();
                String field = edt_field.getText().toString().trim();
                String company = edt_company.getText().toString().trim();
                String work = edt_work.getText().toString().trim();
                String city = edt_city.getText().toString().trim();
                String desc = edt_desc.getText().toString().trim();
                String level = sp_level.getItemAtPosition( sp_level.getSelectedItemPosition() ).toString();
                String year = sp_year.getItemAtPosition( sp_year.getSelectedItemPosition() ).toString();
                // Checks run in field order and only the first failure is reported. Values are
                // trimmed, so a field holding only spaces counts as empty. A level equal to the
                // literal "Select Level" is treated as no choice, while year is never checked.
                if (school.length() == 0) {
                    Snackbar.make( mainlayout, "Please Enter Your School", Snackbar.LENGTH_SHORT ).show();
                }else if (field.length() == 0) {
                    Snackbar.make( mainlayout, "Please Enter Your Field", Snackbar.LENGTH_SHORT ).show();
                }else if (company.length() == 0) {
                    Snackbar.make( mainlayout, "Please Enter Your Company Name", Snackbar.LENGTH_SHORT ).show();
                }else if (work.length() == 0) {
                    Snackbar.make( mainlayout, "Please Enter Work", Snackbar.LENGTH_SHORT ).show();
                }else if (city.length() == 0) {
                    Snackbar.make( mainlayout, "Please Enter Your City", Snackbar.LENGTH_SHORT ).show();
                }else if (desc.length() == 0) {
                    Snackbar.make( mainlayout, "Please Enter Description", Snackbar.LENGTH_SHORT ).show();
                }else if (level.equals( "Select Level" )) {
                    Snackbar.make( mainlayout, "Please Select Education Level", Snackbar.LENGTH_SHORT ).show();
                } else {
                    // Some request keys differ from the BioInfo fields the form was filled from:
                    // company_name goes out as work_company_name and edu_university is read back
                    // into the school field.
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("userId",application.getmUser().userid);
                        jobj.put("b_id",application.getBioId());
                        jobj.put("edu_university",school);
                        jobj.put("edu_level", level);
                        jobj.put("edu_year",year);
                        jobj.put("edu_field", field);
                        jobj.put("work_company_name", company);
                        jobj.put("work_type", work);
                        jobj.put("work_city", city);
                        jobj.put("work_desc", desc);
                        jobj.put("a_code",application.getmUser().authcode);

                        // Called inside the try, so a JSONException skips the request entirely and
                        // no Snackbar is shown.
                        updateEducation(jobj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Success only goes back. application.getInfo() keeps its old values here and is refreshed
     * only when CreateFragment's getDetail runs again.
     */
    public void updateEducation(String jobj) {
        dialog.show();
        apiService.saveProfile(jobj).enqueue( new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }

                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    getActivity().onBackPressed();
                } else {
                    // Only code 30 takes the alert path that restarts at RegisterActivity. Any
                    // other false status shows the server's message in a Snackbar.
                    if (response.body().code == 30){
                        showAlert( response.body().message );
                    }else {
                      Snackbar.make( mainlayout, response.body().message, Snackbar.LENGTH_SHORT ).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        } );
    }

    /**
     * Not cancelable, so OK is the only way out. OK starts RegisterActivity with NEW_TASK and
     * CLEAR_TASK, which removes every activity in the task, then finishes the current one. It is
     * only reached after updateEducation has checked that getActivity() is non-null.
     */
    public void showAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert!");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
