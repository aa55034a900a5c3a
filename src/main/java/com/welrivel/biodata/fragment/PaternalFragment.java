/*
 * Edits the list of paternal relatives for the current biodata, up to 10 rows. onCreateView copies
 * the application's stored paternal list into a local list that PaternalAdapter displays. The
 * adapter's Add and Delete events change that list, build a fresh adapter over it, and collect the
 * server ids of removed rows. The done icon checks every row, builds a JSON body with the user id,
 * bio id, auth code, the rows and the comma-joined deleted ids, and updatePaternal posts it. A
 * successful reply goes back, and code 30 leads to registration through showAlert.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.adapter.PaternalAdapter;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.model.Paternal;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaternalFragment extends Fragment implements View.OnClickListener {
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private Utils mUtils;
    private ImageView img_profiledone;
    /**
     * This is the working list of rows. Every adapter built here wraps this same list object, and
     * the click listener edits it in place.
     */
    private ArrayList<Paternal> paternal;
    private PaternalAdapter adapter;
    /**
     * Server ids of rows removed on this screen. They are kept for the life of the fragment and
     * sent together as delete_id on save.
     */
    private ArrayList<String> deleteid = new ArrayList<>();
    private RecyclerView rcv_paternal;
    private LinearLayout mainlayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate needs an attached activity, because the application object supplies the base
        // URL and the user record.
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_paternal, container, false);
        mainlayout = v.findViewById(R.id.mainlayout);
        img_profiledone = v.findViewById(R.id.img_profiledone);
        img_profiledone.setOnClickListener(this);
        rcv_paternal = v.findViewById(R.id.rcv_paternal);
        rcv_paternal.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adding or removing rows changes only this new list, not the application's stored list.
        // The row objects themselves are shared between the two.
        paternal = new ArrayList<>();
        paternal.addAll(application.getInfo().paternal);
        adapter = new PaternalAdapter(getActivity(), paternal);
        rcv_paternal.setAdapter(adapter);
        adapter.setonPaternalClicked(new PaternalAdapter.onPaternalClicked() {
            @Override
            public void paternalClicked(int pos, String type) {
                if (type.equals("Add")) {
                    // A row is appended only while fewer than 10 rows exist, so at most 10 are
                    // kept.
                    if (paternal.size() < 10) {
                        paternal.add(addBlankPaternal());
                        // A new adapter is built over the same list after each change, so the
                        // listener has to be set again. Here this is the same anonymous listener.
                        adapter = new PaternalAdapter(getActivity(), paternal);
                        rcv_paternal.setAdapter(adapter);
                        adapter.setonPaternalClicked(this);
                        // Scrolls to the row just appended at the end.
                        rcv_paternal.scrollToPosition(paternal.size() - 1);
                    } else {
                        Snackbar.make(mainlayout, "You can add maximum 10 member", Snackbar.LENGTH_SHORT).show();
                    }
                } else if (type.equals("Delete")) {
                    // The id is recorded before the row is removed. A row added on this screen has
                    // an empty id, which is left out.
                    if (!paternal.get(pos).id.equals("")) {
                        deleteid.add(paternal.get(pos).id);
                    }
                    paternal.remove(pos);
                    adapter = new PaternalAdapter(getActivity(), paternal);
                    rcv_paternal.setAdapter(adapter);
                    adapter.setonPaternalClicked(this);
                    rcv_paternal.scrollToPosition(paternal.size() - 1);
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_profiledone:
                // Rows are read from the current adapter. These are what get validated and sent.
                ArrayList<Paternal> mPaternals = adapter.getPaternal();
                boolean ready = true;
                // The loop stops at the first row and field that fail, so only one message
                // appears. Fields are checked in this order: name, surname, job, relation. For
                // example, if row 2 lacks a surname and row 3 lacks a name, only the surname
                // message shows.
                for (int i = 0; i < mPaternals.size(); i++) {
                    Paternal mPaternal = mPaternals.get(i);
                    if (mPaternal.name.length() == 0) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Enter Your Name", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else if (mPaternal.sur_name.length() == 0) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Enter Your Surname", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else if (mPaternal.business.length() == 0) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Enter Your Job", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else if (mPaternal.relation.equals("Choose Relation")) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Select Your Relation", Snackbar.LENGTH_SHORT).show();
                        break;
                    }
                }
                // An empty list leaves ready true, so a save with no rows, carrying only
                // deletions, still goes out.
                if (ready) {
                    JSONObject mJson = new JSONObject();
                    try {
                        mJson.put("userId", application.getmUser().userid);
                        mJson.put("b_id", application.getBioId());
                        mJson.put("a_code", application.getmUser().authcode);
                        JSONArray mArray = new JSONArray();
                        for (int i = 0; i < mPaternals.size(); i++) {
                            JSONObject mObject = new JSONObject();
                            Paternal mPaternal = mPaternals.get(i);
                            // Only rows that already have a server id carry p_id, so rows added on
                            // this screen go without one.
                            if (!mPaternal.id.equals(""))
                                mObject.put("p_id", mPaternal.id);
                            mObject.put("p_name", mPaternal.name);
                            mObject.put("p_sur_name", mPaternal.sur_name);
                            mObject.put("p_relation", mPaternal.relation);
                            mObject.put("p_business", mPaternal.business);
                            mArray.put(mObject);
                        }
                        mJson.put("paternal", mArray);
                        // The ids are joined with commas. For example, ids "4" and "9" give "4,9",
                        // and no deletions give "".
                        String delid = "";
                        for (int i = 0; i < deleteid.size(); i++) {
                            if (delid.equals(""))
                                delid = deleteid.get(i);
                            else
                                delid = delid + "," + deleteid.get(i);
                        }
                        mJson.put("delete_id", delid);
                        updatePaternal(mJson.toString());
                    } catch (JSONException e) {
                        // If building the body throws, updatePaternal is never called and no
                        // dialog appears.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Every field starts as an empty string rather than null, so the length checks on save work on
     * new rows. The empty id marks the row as unsaved, both for delete tracking and for leaving
     * out p_id.
     */
    public Paternal addBlankPaternal() {
        Paternal mPaternal = new Paternal();
        mPaternal.id = "";
        mPaternal.name = "";
        mPaternal.sur_name = "";
        mPaternal.relation = "";
        mPaternal.business = "";
        return mPaternal;
    }

    public void updatePaternal(String mJson) {
        // The dialog stays up until either callback. Success goes back, code 30 leads to
        // registration, other failures show the server's message, and a network failure says
        // so.
        dialog.show();
        Call<CommonData> objCall = apiService.updatePaternal(mJson);
        objCall.enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                // The dialog is dismissed before the activity check, so it is never left open when
                // the fragment has been detached.
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    getActivity().onBackPressed();
                } else if (response.body().code == 30) {
                    showAlert(response.body().message);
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

    /**
     * The alert cannot be cancelled, so OK is the only way out. OK clears the task, starts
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
                // CLEAR_TASK with NEW_TASK removes every activity already in the task, so back
                // from RegisterActivity cannot return to this screen.
                go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(go);
                getActivity().finish();
            }
        });
        alert.create().show();
    }
}
