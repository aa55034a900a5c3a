/*
 * Edits the family members of the current biodata and saves them in one request. onCreateView
 * copies the application's stored family list into familylists and shows it through a
 * FamilyAdapter. The adapter's Add and Delete callbacks change that list and rebuild the adapter,
 * and Delete also records the server id of each removed saved row in deleteid. Tapping the done
 * image checks every row, then builds a JSON body holding the user, biodata and auth fields, the
 * rows and the comma-joined deleted ids. updateFamily sends it, and the reply either closes the
 * screen, shows a message or sends the user back to registration.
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
import com.welrivel.biodata.adapter.FamilyAdapter;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.model.Family;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilyFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mainlayout;
    private Utils mUtils;
    private Dialog dialog;
    private UILApplication application;
    private API apiService;
    private RecyclerView rcv_family;
    private FamilyAdapter adapter;
    private ArrayList<Family> familylists;
    private ImageView img_profiledone;
    /**
     * Server ids of removed members, sent joined by commas as delete_id on save. Rows with an
     * empty id, such as those made by addBlankFamily, are never recorded here.
     */
    private ArrayList<String> deleteid = new ArrayList<String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object supplies the shared state this screen reads: the server URL, the
        // signed-in user, the current biodata id and its stored family list.
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        // Created once. updateFamily shows it, and both of its callbacks dismiss it.
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_family, container, false);

        mainlayout = view.findViewById(R.id.mainlayout);

        img_profiledone = view.findViewById(R.id.img_profiledone);
        img_profiledone.setOnClickListener(FamilyFragment.this);

        rcv_family = view.findViewById(R.id.rcv_family);
        rcv_family.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A new list holding the same Family objects, so adding or removing rows here does not
        // change the application's list.
        familylists = new ArrayList<Family>();
        familylists.addAll(application.getInfo().familylist);

        adapter = new FamilyAdapter(getActivity(), familylists);
        rcv_family.setAdapter(adapter);

        // Add and Delete both build a new adapter over familylists, register this same listener on
        // it again and scroll to the last row.
        adapter.setonFamilyClicked(new FamilyAdapter.onFamilyClicked() {
            @Override
            public void familyClicked(int position, String action) {

                if (action.equals("Add")) {
                    // A blank row is added only while the list holds fewer than 10 entries, so
                    // at most 10 are kept.
                    if (familylists.size() < 10) {
                        familylists.add(addBlankFamily());
                        adapter = new FamilyAdapter(getActivity(), familylists);
                        rcv_family.setAdapter(adapter);
                        adapter.setonFamilyClicked(this);
                        rcv_family.scrollToPosition(familylists.size() - 1);
                    } else {
                        Snackbar.make(mainlayout, "You can add maximum 10 member", Snackbar.LENGTH_SHORT).show();
                    }
                } else if (action.equals("Delete")) {
                    // Only rows loaded with a server id are recorded. An empty id marks a row
                    // added on this screen, which has nothing to delete on the server.
                    if (!familylists.get(position).id.equals("")) {
                        deleteid.add(familylists.get(position).id);
                    }
                    familylists.remove(position);

                    adapter = new FamilyAdapter(getActivity(), familylists);
                    rcv_family.setAdapter(adapter);
                    adapter.setonFamilyClicked(this);
                    rcv_family.scrollToPosition(familylists.size() - 1);

                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_profiledone) {

            // The save reads the rows from the adapter, not from familylists.
            ArrayList<Family> familyArray = adapter.getFamilyArray();
            boolean validate = true;
            // Rows are checked in order. Within a row the checks run name, surname, business,
            // relation, and the loop stops at the first failure, so only one message shows. A
            // relation still equal to "Choose Relation" counts as unset. An empty list passes and
            // is saved with no members.
            for (int i = 0; i < familyArray.size(); i++) {

                Family item = familyArray.get(i);
                if (item.name.length() == 0) {
                    validate = false;
                    Snackbar.make(mainlayout, "Please Enter Name", Snackbar.LENGTH_SHORT).show();
                    break;
                } else if (item.sur_name.length() == 0) {
                    validate = false;
                    Snackbar.make(mainlayout, "Please Enter Surname", Snackbar.LENGTH_SHORT).show();
                    break;
                } else if (item.business.length() == 0) {
                    validate = false;
                    Snackbar.make(mainlayout, "Please Enter Job", Snackbar.LENGTH_SHORT).show();
                    break;
                } else if (item.relation.equals("Choose Relation")) {
                    validate = false;
                    Snackbar.make(mainlayout, "Please Select Relation", Snackbar.LENGTH_SHORT).show();
                    break;
                }

            }

            if (validate) {
                // Example body:
                // {"userId":…,"b_id":…,"a_code":…,"family":[{"f_id":"4","f_name":…,"f_sur_name":…,"f_relation":…,"f_business":…}],"delete_id":"9"}.
                // f_id appears only for rows that already have an id.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("userId", application.getmUser().userid);
                    obj.put("b_id", application.getBioId());
                    obj.put("a_code", application.getmUser().authcode);

                    JSONArray familyArr = new JSONArray();
                    for (int i = 0; i < familyArray.size(); i++) {
                        JSONObject famObj = new JSONObject();
                        Family item = familyArray.get(i);
                        if (!item.id.equals("")) {
                            famObj.put("f_id", item.id);
                        }
                        famObj.put("f_name", item.name);
                        famObj.put("f_sur_name", item.sur_name);
                        famObj.put("f_relation", item.relation);
                        famObj.put("f_business", item.business);
                        familyArr.put(famObj);
                    }

                    obj.put("family", familyArr);

                    // Joins the recorded ids with commas: ["4","9"] gives "4,9". With no deletions
                    // the value is an empty string, which is still sent.
                    String delId = "";
                    for (int i = 0; i < deleteid.size(); i++) {
                        if (delId.equals("")) {
                            delId = deleteid.get(i);
                        } else {

                            delId = delId + "," + deleteid.get(i);
                        }
                    }

                    obj.put("delete_id", delId);

                    updateFamily(obj.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * A row with every field empty. Its empty id keeps f_id out of the request and keeps the row
     * out of deleteid if it is deleted.
     */
    public Family addBlankFamily() {
        Family newfamily = new Family();
        newfamily.id = "";
        newfamily.name = "";
        newfamily.sur_name = "";
        newfamily.business = "";
        newfamily.relation = "";
        return newfamily;
    }


    /**
     * Shows the progress dialog, then posts the prepared JSON string through the API. The reply is
     * handled on the callback below.
     */
    public void updateFamily(String param) {

        dialog.show();

        apiService.updateFamily(param).enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {

                dialog.dismiss();
                // The dismiss comes before this check, so the dialog closes even after the
                // fragment has left its activity. After that, no view is touched.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // On success the screen is left through the activity's back handling.
                    getActivity().onBackPressed();
                } else if (response.body().code == 30) {
                    // Code 30 gets a blocking alert instead of a Snackbar. See showAlert.
                    showAlert(response.body().message);
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {

                // A network failure closes the dialog and says so; the screen stays open.
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * The alert cannot be cancelled, so OK is the only way out. OK clears the task, starts
     * RegisterActivity as its new root and finishes this activity.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert!");
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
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
