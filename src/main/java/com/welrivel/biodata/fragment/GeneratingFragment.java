/*
 * Asks the server to generate the biodata PDF while a timed progress bar fills, then opens
 * GeneratedBiodata with the result. Each onCreateView runs generateBioData, which posts a
 * repeating progress tick on the shared handler and enqueues the request, keeping the call in
 * generate. A successful reply passes the name, image, email and PDF URL to the next screen. Other
 * replies show a message or send the user to registration. onDestroyView stops the ticks, and
 * onDetach cancels the call, after which its failure callback shows nothing.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.Generating;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneratingFragment extends Fragment {

    private ConstraintLayout mainlayout;
    private Utils mUtils;
    private Dialog dialog;
    private UILApplication application;
    private API apiService;
    /**
     * Kept so onDetach can cancel the pending request.
     */
    private Call<Generating> generate;
    private ProgressBar progressBar;
    /**
     * One handler drives the timer, so removeCallbacksAndMessages(null) clears every tick it has
     * queued.
     */
    private Handler handler = new Handler();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_generating, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        mainlayout = view.findViewById(R.id.mainlayout);

        generateBioData();

        return view;
    }


    public void generateBioData() {

        // The runnable posts itself again, adding 10 every 600 ms, until the view goes or the
        // request fails; for a bar with max 100 it fills after 10 ticks, about 6 seconds, whatever
        // the request's real progress.
        handler.postDelayed(new Runnable() {
            public void run() {
                progressBar.setProgress(progressBar.getProgress() + 10);
                handler.postDelayed(this, 600);
            }
        }, 600);

        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", application.getmUser().userid);
            obj.put("b_id", application.getBioId());
            // rtf_id must be present in the arguments. b_type, b_format and b_color are always
            // sent as "1".
            obj.put("rtf_id", getArguments().getString("rtf_id"));
            obj.put("b_type", "1");
            obj.put("b_format", "1");
            obj.put("b_color", "1");
            obj.put("a_code", application.getmUser().authcode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        generate = apiService.generateBio(obj.toString());
        generate.enqueue(new Callback<Generating>() {
            @Override
            public void onResponse(Call<Generating> call, Response<Generating> response) {

                // An empty body goes to onFailure with a null Throwable. The call was not
                // cancelled, so onFailure stops the timer and shows the generic error.
                if (response.body() == null) {
                    onFailure(call, null);
                } else if (response.body().status) {

                    // These four keys are the ones GeneratedBiodata reads. No action key is set,
                    // so the next screen waits for a button tap.
                    Bundle bundle = new Bundle();
                    bundle.putString("uname", response.body().biodata.uname);
                    bundle.putString("uimage", response.body().biodata.uimage);
                    bundle.putString("uemail", response.body().biodata.uemail);
                    bundle.putString("pdfurl", response.body().biodata.pdf_url);

                    Fragment fragment = new GeneratedBiodata();
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).loadFragment(fragment);

                } else if (response.body().code == 30) {
                    // Code 30 gets a blocking alert instead of a Snackbar. See showAlert.
                    showAlert(response.body().message);
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Generating> call, Throwable t) {
                // A call cancelled at detach has no screen left to tell.
                if (!call.isCanceled()) {
                    handler.removeCallbacksAndMessages(null);
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * The progress timer belongs to this view; the next view starts its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancelling keeps the response from being handled after the fragment has detached; Retrofit
     * reports a cancelled call through onFailure, which then shows nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (generate != null) {
            generate.cancel();
        }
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
                        Intent intent=new Intent(getActivity(), RegisterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
