/*
 * Lets the signed-in user change their password. onCreate builds the REST client and the progress
 * dialog from the application object and turns on the options menu. onCreateView makes the
 * layout's toolbar the action bar, fills the header with the stored user's picture, name and
 * email, and wires the button. A click checks both fields, packs them with the user's email into a
 * JSON string and hands it to changepassword. The response closes the screen on success, sends the
 * user to RegisterActivity through showAlert on code 30, or otherwise shows a snackbar.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordFragment extends Fragment implements View.OnClickListener {
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private Utils mUtils;
    private Toolbar toolbar;
    private CircleImageView img_profileicon;
    private TextView txt_profilename, txt_profileemail;
    private EditText edt_oldpwd, edt_newpwd;
    private Button btnchange;
    private LinearLayout mainlayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies the base URL and the user record that later steps read,
        // so onCreate needs the fragment to be attached to an activity.
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        // One dialog is created here and reused by every changepassword call.
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
        // Without this call the fragment would not receive the toolbar's up item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_password, container, false);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Muli-SemiBold.ttf");
        toolbar = v.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The title set just below lands on this toolbar, which is where centerToolbarTitle later
        // looks for it.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("Change Password");
        // Caching in memory and on disk lets the profile picture be shown again without fetching
        // it each time.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        img_profileicon = v.findViewById(R.id.img_profileicon);
        ImageLoader.getInstance().displayImage(application.getmUser().imageurl, img_profileicon, options);
        mainlayout = v.findViewById(R.id.mainlayout);
        txt_profilename = v.findViewById(R.id.txt_profilename);
        txt_profilename.setText(application.getmUser().username);
        txt_profileemail = v.findViewById(R.id.txt_profileemail);
        txt_profileemail.setText(application.getmUser().email);
        edt_oldpwd = v.findViewById(R.id.edt_newpwd);
        edt_newpwd = v.findViewById(R.id.edt_cnfmpwd);
        btnchange = v.findViewById(R.id.btnchange);
        btnchange.setTypeface(typeface);
        btnchange.setOnClickListener(this);
        // This must come after setTitle, because the method finds the title view by searching the
        // toolbar for the current title text.
        centerToolbarTitle(toolbar);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is handled like the system back button. The result of super is
                // still returned.
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnchange:
                // Both values are trimmed, so a field holding only spaces, such as "   ", becomes
                // "" and fails the length check below.
                String oldpwd = edt_oldpwd.getText().toString().trim();
                String newpwd = edt_newpwd.getText().toString().trim();
                // The old password is checked first, so when both fields are empty only the
                // old-password message appears.
                if (oldpwd.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your Old Password", Snackbar.LENGTH_SHORT).show();
                } else if (newpwd.length() == 0) {
                    Snackbar.make(mainlayout, "Please Enter Your New Password", Snackbar.LENGTH_SHORT).show();
                } else {
                    JSONObject mJson = new JSONObject();
                    try {
                        mJson.put("Password", oldpwd);
                        mJson.put("newPassword", newpwd);
                        // The account is identified by the stored user's email, not by anything
                        // typed on this screen.
                        mJson.put("UserEmail", application.getmUser().email);
                        changepassword(mJson.toString());
                    } catch (JSONException e) {
                        // If building the body throws, changepassword is never called and no
                        // dialog appears.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void changepassword(String mJson) {
        // The dialog is shown before the request is queued and is dismissed in whichever callback
        // runs.
        dialog.show();
        Call<CommonData> objCall = apiService.changePassword(mJson);
        objCall.enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                // The callback can arrive after the fragment has left its activity. The dialog is
                // dismissed first, and nothing else touches the UI then.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for unsuccessful HTTP responses, so those show the
                // same generic message as an empty reply.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // A true status means the change was accepted, and the screen is closed.
                    getActivity().onBackPressed();
                } else if (response.body().code == 30) {
                    // Code 30 is handled apart from other failures: the server's message goes into
                    // a blocking alert instead of a snackbar.
                    showAlert(response.body().message);
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                // A network failure closes the dialog and says so.
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The alert cannot be cancelled, so OK is the only way out. OK restarts the app at
     * RegisterActivity and finishes the current activity.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Alert!");
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent go = new Intent(getActivity(), RegisterActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so
                // pressing back from RegisterActivity cannot return here.
                go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(go);
                getActivity().finish();
            }
        });
        alert.create().show();
    }

    /**
     * Finds the toolbar's title TextView by matching its text and gives it the regular font. It
     * then stretches the view to the toolbar's full width with zero margins and requests a new
     * layout. If no view matches the title, the toolbar is left unchanged.
     */
    public void centerToolbarTitle(final Toolbar toolbar) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Muli-Regular.ttf");
        final CharSequence title = toolbar.getTitle();
        // Only the first match is used, hence a capacity of one.
        final ArrayList<View> outViews = new ArrayList<>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            final TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setTypeface(typeface);
            // The cast relies on the title view being a direct child of the Toolbar.
            final Toolbar.LayoutParams params = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            params.width = Toolbar.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            toolbar.requestLayout();
        }
    }
}
