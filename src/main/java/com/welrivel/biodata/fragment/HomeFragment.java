package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.PdfViewActivity;
import com.welrivel.biodata.adapter.BiodataAdapter;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.customclass.CustomLayoutManager;
import com.welrivel.biodata.model.Biodata;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.model.Dashboard;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home: the user's biodatas, drafts and generated ones under their section rows, each with its
 * menu. The dashboard it loads is kept on the application for the other screens.
 */
public class HomeFragment extends Fragment implements BiodataAdapter.onBiodataClicked {
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private LinearLayout mainlayout;
    private RecyclerView rcv_biodata;
    private ArrayList<Biodata> biodatalist = new ArrayList<>();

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
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mainlayout = view.findViewById(R.id.mainlayout);
        rcv_biodata = view.findViewById(R.id.rcv_biodata);
        rcv_biodata.setLayoutManager(new CustomLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        BiodataAdapter adapter = new BiodataAdapter(getActivity(), biodatalist);
        adapter.setonBiodataClicked(this);
        rcv_biodata.setAdapter(adapter);
        getDashboard();
        return view;
    }

    public void getDashboard() {
        dialog.show();
        apiService.dashboardCall(userRequest().toString()).enqueue(new Callback<Dashboard>() {
            @Override
            public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    application.setDashboard(response.body());
                    biodatalist.clear();
                    biodatalist.add(new Biodata("Draft Biodata"));
                    biodatalist.addAll(response.body().draft);
                    biodatalist.add(new Biodata("Generated Biodata"));
                    biodatalist.addAll(response.body().completed);
                    rcv_biodata.getAdapter().notifyDataSetChanged();
                } else if (response.body().code == 30) {
                    DialogFactory.showAlert(getActivity(), response.body().message);
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Dashboard> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Edit opens the biodata's sections; Delete removes it; View, Download and Share need its PDF,
     * which a draft does not have yet. Download and Share go through GeneratedBiodata.
     */
    @Override
    public void bioDataClicked(int position, String action) {
        Biodata biodata = biodatalist.get(position);
        if (action.equals("Edit")) {
            application.setBioId(biodata.id);
            ((MainActivity) getActivity()).loadFragment(new CreateFragment());
        } else if (action.equals("Delete")) {
            deleteBiodata(biodata.id);
        } else if (biodata.pdf_url == null || biodata.pdf_url.equals("")) {
            Snackbar.make(mainlayout, "Please Generate This Biodata First", Snackbar.LENGTH_SHORT).show();
        } else if (action.equals("View")) {
            Intent intent = new Intent(getActivity(), PdfViewActivity.class);
            intent.putExtra("pdfurl", biodata.pdf_url);
            startActivity(intent);
        } else {
            application.setBioId(biodata.id);
            Bundle bundle = new Bundle();
            bundle.putString("uname", biodata.title);
            bundle.putString("uimage", biodata.uimage);
            bundle.putString("uemail", biodata.email);
            bundle.putString("pdfurl", biodata.pdf_url);
            bundle.putString("action", action);
            Fragment fragment = new GeneratedBiodata();
            fragment.setArguments(bundle);
            ((MainActivity) getActivity()).loadFragment(fragment);
        }
    }

    public void deleteBiodata(String bioId) {
        JSONObject object = userRequest();
        try {
            object.put("b_id", bioId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.show();
        apiService.deleteBiodata(object.toString()).enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    getDashboard();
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

    private JSONObject userRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", application.getmUser().userid);
            object.put("a_code", application.getmUser().authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
