package com.welrivel.biodata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.Login;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: sets the backend's base URL from the app_url setting, then signs the user in or up.
 * On success the user is kept on the application and MainActivity opens.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private API apiService;
    private UILApplication application;
    private EditText edt_name, edt_email, edt_password;
    private Utils mUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        application = (UILApplication) getApplicationContext();
        application.setAppUrl(getString(R.string.app_url));

        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(this);
        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        findViewById(R.id.btnsignin).setOnClickListener(this);
        findViewById(R.id.btnsignup).setOnClickListener(this);
        findViewById(R.id.txt_forgot).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_forgot) {
            startActivity(new Intent(this, ForgotPassword.class));
            return;
        }
        String name = edt_name.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        boolean signup = view.getId() == R.id.btnsignup;
        if (!mUtils.checkEmail(email)) {
            Snackbar.make(findViewById(android.R.id.content), "Please Enter Valid Email", Snackbar.LENGTH_SHORT).show();
        } else if (password.length() == 0) {
            Snackbar.make(findViewById(android.R.id.content), "Please Enter Your Password", Snackbar.LENGTH_SHORT).show();
        } else if (signup && name.length() == 0) {
            Snackbar.make(findViewById(android.R.id.content), "Please Enter Your Name", Snackbar.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserEmail", email);
                jsonObject.put("Password", password);
                if (signup) {
                    jsonObject.put("UserName", name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            signin(signup ? apiService.registerCall(jsonObject.toString()) : apiService.performLogin(jsonObject.toString()));
        }
    }

    public void signin(Call<Login> call) {
        showProgress(true);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                showProgress(false);
                if (response.body() == null) {
                    Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    application.setmUser(response.body().mUser);
                    mUtils.savePreference("isLogin", "1");
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                    finish();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                showProgress(false);
                Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
