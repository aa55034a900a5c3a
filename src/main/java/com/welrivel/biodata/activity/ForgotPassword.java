/*
 * Asks the user for an email address and sends a password-recovery request for it. A tap on the
 * submit image checks the text through Utils, wraps it in a JSON string and passes it to
 * recoveremail. That method shows this class's own progress dialog, enqueues the API call and
 * reacts on the main thread. A true status opens InformActivitty; any other result shows a
 * Snackbar. The back text just returns to the previous screen.
 */
package com.welrivel.biodata.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.biodata.R;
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

public class ForgotPassword extends BaseActivity implements View.OnClickListener {

    private API apiService;
    private UILApplication application;
    /**
     * Progress dialog made once in onCreate and shown around each request; it is separate from the
     * lazily built one in BaseActivity.
     */
    private Dialog dialog;
    private ImageView btnforgot;
    private TextView txt_backsign;
    private EditText edt_username;
    private Utils mUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        application = (UILApplication) getApplicationContext();

        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(this);
        dialog = DialogFactory.createProgressDialog(this, "Please wait...");
        edt_username = findViewById(R.id.edt_username);

        btnforgot = findViewById(R.id.btnforgot);
        btnforgot.setOnClickListener(this);

        txt_backsign = findViewById(R.id.txt_backsign);
        txt_backsign.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnforgot:
                String email = edt_username.getText().toString().trim();
                // The address is trimmed first, so surrounding spaces do not fail the check; an
                // invalid address never reaches the network.
                if (!mUtils.checkEmail(email)) {

                    Snackbar.make(findViewById(android.R.id.content), "Please Enter Valid Email", Snackbar.LENGTH_SHORT).show();

                } else {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("UserEmail", email);
                        recoveremail(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txt_backsign:
                onBackPressed();
                break;
        }
    }

    public void recoveremail(String data) {
        // Shown before the call is enqueued and dismissed in both callbacks, so every outcome
        // hides it.
        dialog.show();
        Call<CommonData> listCall = apiService.recoveremail(data);
        listCall.enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                // A null body covers responses Retrofit could not turn into CommonData, such as
                // non-success HTTP codes.
                if (response.body() == null) {
                    Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {

                    startActivity(new Intent(ForgotPassword.this, InformActivitty.class));

                } else {
                    // A false status shows the server's own message text.
                    Snackbar.make(findViewById(android.R.id.content), response.body().message, Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                // A network failure hides the progress dialog and says so.
                dialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
