/*
 * Hosts the main screen: a bottom navigation bar and one fragment container whose content starts
 * as HomeFragment. Bar items swap fragments, share an invite text, or open a form dialog that
 * creates a new biodata record on the server. When the server accepts the record, the returned id
 * is stored in the application object and CreateFragment is loaded. loadFragment and addFragment
 * both replace the container and push the change on the back stack, differing only in whether the
 * bar stays visible. The API service, the user's id and auth code, and the invite link all come
 * from the UILApplication instance.
 */
package com.welrivel.biodata.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.BaselineLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;
import com.welrivel.biodata.fragment.HomeFragment;
import com.welrivel.biodata.fragment.SettingFragment;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Last fragment passed to loadFragment or addFragment; activity results are forwarded to it.
     */
    private Fragment fragment;
    private BottomNavigationView bottom_navigation;
    private FloatingActionButton fab_add;
    /**
     * Progress dialog for the create request; createDialog declares a local of the same name for
     * the form.
     */
    private Dialog dialog;
    private API apiService;
    private UILApplication application;
    private Utils mUtils;
    /**
     * Root layout used as the anchor for every Snackbar this activity shows.
     */
    private RelativeLayout mainlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        application = (UILApplication) getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        dialog = DialogFactory.createProgressDialog(this, "Please wait...");
        mUtils = new Utils(this);

        bottom_navigation = findViewById(R.id.bottom_navigation);
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menu_item) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStack is asynchronous, so the count stays the same during the loop and
                // one pop is queued per entry, clearing the stack before the chosen item acts;
                // with three entries, three pops are queued.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }
                switch (menu_item.getItemId()) {
                    case R.id.home:
                        loadFragment(new HomeFragment());
                        break;
                    case R.id.invite:
                        // The invite is a plain-text share through the system chooser; its link is
                        // the appupdate value of the dashboard cached in the application.
                        Intent mInvite = new Intent(Intent.ACTION_SEND);
                        mInvite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        mInvite.setType("text/plain");
                        mInvite.putExtra(Intent.EXTRA_TEXT, "*Get Bandhan*\n" +
                                "Check out free Biodata builder Application. You can write your Biodata better Bandhan with Get Bandhan app.\nDownload now :" + application.getDashboard().appupdate);
                        startActivity(Intent.createChooser(mInvite, "Share with:"));
                        break;
                    case R.id.settings:
                        loadFragment(new SettingFragment());
                        break;
                    case R.id.createnew:
                        createDialog();
                        break;
                }

                // Returning true for every item, including invite and create, marks the tapped
                // item as selected.
                return true;
            }
        });
        mainlayout = findViewById(R.id.mainlayout);
        // Must run after the bar is found, since it walks the bar's child views.
        setNavigationTypeface();

        Fragment fragment = new HomeFragment();
        // The first fragment is not added to the back stack, so back from it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

    }

    /**
     * Shows a fragment with the bottom bar visible; back restores the previous fragment.
     */
    public void loadFragment(Fragment fragment) {
        this.fragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment). addToBackStack(null).commit();
        bottom_navigation.setVisibility(View.VISIBLE);
    }


    /**
     * Same replace and back-stack push as loadFragment, but hides the bottom bar; a later
     * loadFragment makes it visible again.
     */
    public void addFragment(Fragment fragment) {
        this.fragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        bottom_navigation.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public void createDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogcreatenew);
        // Not cancelable, so only the cancel button or a valid submit closes the form.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag and centres the window; the width then fills the screen
        // while the height fits the form.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        final Button dialog_submit = dialog.findViewById(R.id.dialog_submit);
        final Button dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
        final EditText edt_name =  dialog.findViewById(R.id.edt_name);
        final EditText edt_email = dialog.findViewById(R.id.edt_email);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = edt_email.getText().toString().trim();
                String name = edt_name.getText().toString().trim();
                // Email is checked first, so with both fields wrong only the email message shows;
                // the name only needs one non-space character after trimming.
                if (!mUtils.checkEmail(email)){
                    Toast.makeText(MainActivity.this, "Please Enter Your Valid Email", Toast.LENGTH_SHORT).show();
                }
                else if(name.length()==0){
                    Toast.makeText(MainActivity.this, "Please Enter Your Name", Toast.LENGTH_SHORT).show();
                }else {
                    // The form closes before the request starts, and the progress dialog then
                    // takes its place.
                    dialog.dismiss();
                    createBio(name,email);
                }
            }

        });

        dialog.show();
    }

    public void createBio(String name, String email) {
        dialog.show();
        JSONObject object = new JSONObject();
        try {
            // Server fields: user id and auth code from the cached user, the typed name and email,
            // empty phone and address, and type, format and colour all fixed at "1".
            object.put("userId", application.getmUser().userid);
            object.put("b_type", "1");
            object.put("b_format", "1");
            object.put("b_color", "1");
            object.put("pi_uname", name);
            object.put("pi_uph_no", "");
            object.put("pi_uaddress", "");
            object.put("pi_uemail",email);
            object.put("a_code", application.getmUser().authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<CommonData> listCall = apiService.saveProfile(object.toString());
        listCall.enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // The returned bioId is stored in the application object before CreateFragment
                    // is shown.
                    application.setBioId(response.body().bioId);

                    loadFragment(new CreateFragment());
                } else {
                    // A false status shows the server's message text.
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                dialog.dismiss();
                Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sets a bundled font at 12sp on every label of the bottom bar by walking its internal view
     * tree: the first child holds one group per item, and labels are the TextViews inside any
     * BaselineLayout among an item's children.
     */
    public void setNavigationTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Muli-SemiBold.ttf");
        ViewGroup bottomNavigationMenuView = (ViewGroup) bottom_navigation.getChildAt(0);

        int count = bottomNavigationMenuView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup bottomNavigationItemView = (ViewGroup) bottomNavigationMenuView.getChildAt(i);
            int childCount = bottomNavigationItemView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View v = bottomNavigationItemView.getChildAt(j);

                if (v instanceof BaselineLayout) {
                    BaselineLayout labelLayout = (BaselineLayout) v;
                    int labelCount = labelLayout.getChildCount();
                    for (int x = 0; x < labelCount; x++) {
                        View viewChild = labelLayout.getChildAt(x);
                        if (viewChild instanceof TextView) {
                            final TextView labelText = (TextView) viewChild;
                            labelText.setTypeface(typeface);
                            labelText.setTextSize(12);
                        }
                    }
                }
            }
        }
    }
}
