/*
 * Builds the settings screen from the logged-in user held by UILApplication: the profile picture,
 * name and email are filled in when the view is created, and seven text rows send their clicks to
 * one onClick switch. Most rows replace the content with another fragment through the host
 * MainActivity. Logout clears the user state in UILApplication and moves to RegisterActivity. A
 * notification switch mirrors a "notification" string in the private "FCM" preferences, where "1"
 * means on and "0" means off. onCreate must run before onCreateView, because the view code reads
 * the application, pref and edit fields that onCreate sets.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private CircleImageView img_profileicon;
    private TextView txt_profilename, txt_profileemail, txt_changepwd, txt_logout, txt_actprivacy,
            txt_helpcenter, txt_report, txt_policy, txt_terms;

    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private Switch notification;
    private Utils mUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
        // One editor is taken here and reused by the switch listener for every toggle, and each
        // put is followed by commit.
        pref = getActivity().getSharedPreferences("FCM", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Caching in memory and on disk lets the profile picture show again without a new download
        // when the view is recreated.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        img_profileicon = view.findViewById(R.id.img_profileicon);
        // Needs application.getmUser() to be non-null, and the same user object supplies the image
        // URL, name and email below.
        ImageLoader.getInstance().displayImage(application.getmUser().imageurl, img_profileicon, options);

        txt_profilename = view.findViewById(R.id.txt_profilename);
        txt_profilename.setText(application.getmUser().username);
        txt_profileemail = view.findViewById(R.id.txt_profileemail);
        txt_profileemail.setText(application.getmUser().email);
        txt_changepwd = view.findViewById(R.id.txt_changepwd);
        txt_changepwd.setOnClickListener(this);
        txt_logout = view.findViewById(R.id.txt_logout);
        txt_logout.setOnClickListener(this);

        txt_actprivacy = view.findViewById(R.id.txt_actprivacy);
        txt_actprivacy.setOnClickListener(this);
        txt_helpcenter = view.findViewById(R.id.txt_helpcenter);
        txt_helpcenter.setOnClickListener(this);
        txt_report = view.findViewById(R.id.txt_report);
        txt_report.setOnClickListener(this);
        txt_policy = view.findViewById(R.id.txt_policy);
        txt_policy.setOnClickListener(this);
        txt_terms = view.findViewById(R.id.txt_terms);
        txt_terms.setOnClickListener(this);

        notification = view.findViewById(R.id.notification);

        // A missing key defaults to "1", so notifications show as on until the user turns them
        // off, and any stored value other than "1" shows as off.
        if (pref.getString("notification", "1").equals("1")) {
            notification.setChecked(true);
        } else {
            notification.setChecked(false);
        }

        // The listener is registered after setChecked above, so restoring the saved state does not
        // fire it and rewrite the preference.
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // commit writes synchronously before the listener returns, and this listener
                    // only ever stores "1" or "0".
                    edit.putString("notification", "1");
                    edit.commit();
                } else {
                    edit.putString("notification", "0");
                    edit.commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // Every row except logout needs the host to be MainActivity, because the cast fails
        // otherwise, and ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.txt_changepwd:
                ((MainActivity)getActivity()).loadFragment(new PasswordFragment());
                break;
            case R.id.txt_logout:
                // Logout stores "0" under "isLogin" through Utils and nulls the info, bio id and
                // user kept in UILApplication before leaving, so any later getmUser() call returns
                // null.
                mUtils.savePreference("isLogin", "0");
                application.setInfo(null);
                application.setBioId(null);
                application.setmUser(null);
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                // Finishing the host means Back from RegisterActivity does not return to this
                // screen.
                getActivity().finish();
                break;
            case R.id.txt_actprivacy:
                ((MainActivity)getActivity()).loadFragment(new AcoountPrivacy());
                break;
            case R.id.txt_helpcenter:
                ((MainActivity)getActivity()).loadFragment(new HelplFragment());
                break;
            case R.id.txt_report:
                ((MainActivity)getActivity()).loadFragment(new ReportFragment());
                break;
            case R.id.txt_policy:
                ((MainActivity)getActivity()).loadFragment(new PrivacyPolicyFragment());
                break;
            case R.id.txt_terms:
                ((MainActivity)getActivity()).loadFragment(new TermsFragment());
                break;
        }
    }
}
