package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivel.biodata.R;
import com.welrivel.biodata.adapter.MaternalAdapter;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.model.Maternal;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the list of maternal family members for the current biodata. Deletions are collected
 * locally and sent with the edited rows in one request.
 */
public class MaternalFragment extends Fragment implements View.OnClickListener {
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private ImageView img_profiledone;
    private ArrayList<Maternal> maternal;
    private MaternalAdapter adapter;
    /**
     * Ids of rows removed on this screen, joined and sent as delete_id on save.
     */
    private ArrayList<String> deleteid = new ArrayList<>();
    private RecyclerView rcv_maternal;
    private LinearLayout mainlayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maternal, container, false);
        mainlayout = v.findViewById(R.id.mainlayout);
        img_profiledone = v.findViewById(R.id.img_profiledone);
        img_profiledone.setOnClickListener(this);
        rcv_maternal = v.findViewById(R.id.rcv_maternal);
        rcv_maternal.setLayoutManager(new LinearLayoutManager(getActivity()));
        maternal = new ArrayList<>();
        maternal.addAll(application.getInfo().maternal);
        adapter = new MaternalAdapter(getActivity(), maternal);
        rcv_maternal.setAdapter(adapter);
        adapter.setonMaternalClicked(new MaternalAdapter.onMaternalClicked() {
            @Override
            public void maternalClicked(int pos, String type) {
                if (type.equals("Add")) {
                    if (maternal.size() < 10) {
                        maternal.add(addBlankMaternal());
                        adapter = new MaternalAdapter(getActivity(), maternal);
                        rcv_maternal.setAdapter(adapter);
                        adapter.setonMaternalClicked(this);
                        rcv_maternal.scrollToPosition(maternal.size() - 1);
                    } else {
                        Snackbar.make(mainlayout, "You can add maximum 10 member", Snackbar.LENGTH_SHORT).show();
                    }
                } else if (type.equals("Delete")) {
                    if (!maternal.get(pos).id.equals("")) {
                        deleteid.add(maternal.get(pos).id);
                    }
                    maternal.remove(pos);
                    adapter = new MaternalAdapter(getActivity(), maternal);
                    rcv_maternal.setAdapter(adapter);
                    adapter.setonMaternalClicked(this);
                    rcv_maternal.scrollToPosition(maternal.size() - 1);
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_profiledone:
                ArrayList<Maternal> mMaternals = adapter.getMaternal();
                boolean ready = true;
                for (int i = 0; i < mMaternals.size(); i++) {
                    Maternal mMaternal = mMaternals.get(i);
                    if (mMaternal.name.length() == 0) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Enter Your Name", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else if (mMaternal.sur_name.length() == 0) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Enter Your Surname", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else if (mMaternal.business.length() == 0) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Enter Your Job", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else if (mMaternal.relation.equals("Choose Relation")) {
                        ready = false;
                        Snackbar.make(mainlayout, "Please Select Your Relation", Snackbar.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (ready) {
                    JSONObject mJson = new JSONObject();
                    try {
                        mJson.put("userId", application.getmUser().userid);
                        mJson.put("b_id", application.getBioId());
                        mJson.put("a_code", application.getmUser().authcode);
                        JSONArray mArray = new JSONArray();
                        for (int i = 0; i < mMaternals.size(); i++) {
                            JSONObject mObject = new JSONObject();
                            Maternal mMaternal = mMaternals.get(i);
                            if (!mMaternal.id.equals(""))
                                mObject.put("m_id", mMaternal.id);
                            mObject.put("m_name", mMaternal.name);
                            mObject.put("m_sur_name", mMaternal.sur_name);
                            mObject.put("m_relation", mMaternal.relation);
                            mObject.put("m_business", mMaternal.business);
                            mArray.put(mObject);
                        }
                        mJson.put("maternal", mArray);
                        String delid = "";
                        for (int i = 0; i < deleteid.size(); i++) {
                            if (delid.equals(""))
                                delid = deleteid.get(i);
                            else
                                delid = delid + "," + deleteid.get(i);
                        }
                        mJson.put("delete_id", delid);
                        updateMaternal(mJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Every field starts as an empty string, so the length checks on save meet no null for new
     * rows.
     */
    public Maternal addBlankMaternal() {
        Maternal mMaternal = new Maternal();
        mMaternal.id = "";
        mMaternal.name = "";
        mMaternal.sur_name = "";
        mMaternal.relation = "";
        mMaternal.business = "";
        return mMaternal;
    }

    public void updateMaternal(String mJson) {
        dialog.show();
        Call<CommonData> objCall = apiService.updateMaternal(mJson);
        objCall.enqueue(new Callback<CommonData>() {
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
                } else if (response.body().code == 30) {
                    DialogFactory.showAlert(getActivity(), response.body().message);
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
}
