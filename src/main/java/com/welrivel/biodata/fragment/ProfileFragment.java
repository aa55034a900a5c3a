/*
 * Shows and edits the contact part of a profile: name, email, mobile number and address.
 * onCreateView fills the four fields from application.getInfo(). onClick checks them and builds a
 * JSON body with the user id, bio id and auth code, and saveProfile sends it through
 * apiService.saveProfile while a progress dialog is shown. A successful status copies the values
 * back into application.getInfo() and goes back. Code 30 leads through an alert to
 * RegisterActivity, and any other failure shows a Snackbar.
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private ImageView img_profiledone;
    private UILApplication application;
    private Utils mUtils;
    private EditText edt_name, edt_email, edt_mobile, edt_address;
    private LinearLayout mainlayout;
    private Dialog dialog;
    private API apiService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The API client and progress dialog are created once, before onCreateView, so the click
        // and save paths can rely on them.
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        img_profiledone = v.findViewById(R.id.img_profiledone);
        img_profiledone.setOnClickListener(this);
        edt_name = v.findViewById(R.id.edt_name);
        edt_name.setText(application.getInfo().uname);
        edt_email = v.findViewById(R.id.edt_email);
        edt_email.setText(application.getInfo().uemail);
        edt_mobile = v.findViewById(R.id.edt_mobile);
        edt_mobile.setText(application.getInfo().uph_no);
        edt_address = v.findViewById(R.id.edt_address);
        edt_address.setText(application.getInfo().uaddress);
        // Every Snackbar in this class attaches to mainlayout.
        mainlayout = v.findViewById(R.id.mainlayout);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_profiledone:
                String name = edt_name.getText().toString().trim();
                String email = edt_email.getText().toString().trim();
                String mobile = edt_mobile.getText().toString().trim();
                String address = edt_address.getText().toString().trim();
                // The checks stop at the first failure, in this order: an empty name, an email
                // that mUtils.checkEmail rejects, a mobile number shorter than 10 characters
                // ("98765" fails, "9876543210" passes), then an empty address.
                if (name.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Name", Snackbar.LENGTH_SHORT).show();
                } else if (!mUtils.checkEmail(email)) {
                    Snackbar.make(mainlayout, "Please Enter Valid Email", Snackbar.LENGTH_SHORT).show();
                } else if (mobile.length() < 10) {
                    Snackbar.make(mainlayout, "Please Enter Valid Mobile Number", Snackbar.LENGTH_SHORT).show();
                } else if (address.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Address", Snackbar.LENGTH_SHORT).show();
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userId", application.getmUser().userid);
                        object.put("b_id", application.getBioId());
                        object.put("pi_uname", name);
                        object.put("pi_uph_no", mobile);
                        object.put("pi_uaddress", address);
                        object.put("pi_uemail", email);
                        object.put("a_code", application.getmUser().authcode);
                        // The request starts inside the try block, so it is sent only when every
                        // put has succeeded.
                        saveProfile(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Runs the call asynchronously. The callbacks may arrive after the fragment is detached, which
     * is why the activity is checked before any view or activity is used.
     */
    public void saveProfile(String jsonObj) {
        dialog.show();
        Call<CommonData> call = apiService.saveProfile(jsonObj);
        call.enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                // The dialog is dismissed before the activity check so it closes on every reply.
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }

                // Retrofit gives a null body for an error status or an empty reply; both show the
                // generic message.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // The four fields are read again at reply time and stored into
                    // application.getInfo(); the screen then goes back, so the previous screen
                    // reads the saved values.
                    application.getInfo().uname = edt_name.getText().toString().trim();
                    application.getInfo().uemail = edt_email.getText().toString().trim();
                    application.getInfo().uph_no = edt_mobile.getText().toString().trim();
                    application.getInfo().uaddress = edt_address.getText().toString().trim();
                    getActivity().onBackPressed();

                } else {
                    // Code 30 opens the alert that restarts at RegisterActivity; any other failed
                    // status shows the server's message.
                    if (response.body().code == 30) {
                        showAlert(response.body().message);
                    } else {
                        Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                // The dialog is closed and the failure shown; the entered values stay in the form.
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Non-cancelable, so only OK closes it. OK clears the task, starts RegisterActivity as the
     * only activity in a new task, and finishes this activity.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert!");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog parameter shadows the progress dialog field, so this closes the alert
                // itself.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
