/*
 * Loads the template list for the logged-in user each time the view is created, and keeps the
 * chosen template in TemplateAdapter's selection. getTemplate posts a JSON string with the user id
 * and an rt_id of "1" and shows a progress dialog while waiting. On success it stores the list in
 * templatearray and builds a new adapter over it. The adapter reports clicks back through
 * onTemplateClicked: a "view" action opens PreviewActivity with the image, and any other action
 * redraws the grid. A failure status with code 30 ends in RegisterActivity on a cleared task,
 * while other failures only show a Snackbar.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.PreviewActivity;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.adapter.TemplateAdapter;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.BTemplate;
import com.welrivel.biodata.model.Sample;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows biodata templates in a two-column grid. The tick icon hands the chosen template's id to
 * GeneratingFragment, which generates the current biodata in it.
 */
public class TemplateFragment extends Fragment implements View.OnClickListener {

    private ImageView img_profiledone;
    private RecyclerView rcv_template;
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    /**
     * Null until the first successful response, which is why onClick checks it before reading a
     * selection.
     */
    private TemplateAdapter adapter;
    private Utils mUtils;
    /**
     * Replaced with the server list on success, and the adapter wraps that same list, so a
     * selected position indexes both alike.
     */
    private ArrayList<BTemplate> templatearray;
    private LinearLayout mainlayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application  = (UILApplication) getActivity().getApplicationContext();
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
        templatearray = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template, container, false);

        img_profiledone = view.findViewById(R.id.img_profiledone);
        img_profiledone.setOnClickListener(this);
        rcv_template = view.findViewById(R.id.rcv_template);
        // Two columns: positions 0 and 1 share the first row, and 2 and 3 the second.
        rcv_template.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mainlayout = view.findViewById(R.id.mainlayout);

        // Runs on every view creation, so coming back to this fragment after its view was
        // destroyed fetches the list again and resets the selection with a new adapter.
        getTemplate();

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_profiledone:
                // A missing adapter or a negative selected index both count as no choice, and
                // either way a Snackbar asks for a selection.
                if(adapter != null && adapter.getmSelectedItem()>=0) {
                    Bundle bundle = new Bundle();
                    // Only the template's id string travels on, under the key "rtf_id".
                    bundle.putString("rtf_id", templatearray.get(adapter.getmSelectedItem()).id);
                    GeneratingFragment fragment = new GeneratingFragment();
                    fragment.setArguments(bundle);
                    ((MainActivity)getActivity()).addFragment(fragment);
                } else {
                    Snackbar.make(mainlayout, "Please Select Template", Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void getTemplate() {
        // Both callbacks dismiss the dialog first, before the attachment check, so it closes on
        // any reply or failure.
        dialog.show();

        JSONObject object = new JSONObject();
        try {
            // Requires a logged-in user in UILApplication, and rt_id is always sent as the string
            // "1".
            object.put("userId", application.getmUser().userid);
            object.put("rt_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Retrofit runs the call off the main thread and delivers onResponse or onFailure back on
        // it, so the callbacks can touch views directly.
        apiService.getTemplate(object.toString()).enqueue(new Callback<Sample>() {
            @Override
            public void onResponse(Call<Sample> call, final Response<Sample> response) {
                dialog.dismiss();
                // A reply that arrives after the fragment has been detached stops here, since
                // getActivity() is then null.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for non-2xx responses, so HTTP errors land in this
                // branch.
                if(response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if(response.body().status) {
                    // The click listener below reads response.body().templatelist, which is the
                    // same list as templatearray and the adapter's.
                    templatearray = response.body().templatelist;
                    adapter = new TemplateAdapter(getActivity(), response.body().templatelist);
                    rcv_template.setAdapter(adapter);
                    adapter.setonTemplateClicked(new TemplateAdapter.onTemplateClicked() {
                        @Override
                        public void templateClicked(int position, String action) {
                            if(action.equals("view")) {
                                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                                intent.putExtra("IMAGE", response.body().templatelist.get(position).image);
                                startActivity(intent);
                            } else {
                                // Posting delays the refresh to a later turn of the main message
                                // queue, because RecyclerView throws if it is notified of changes
                                // while it computes a layout or scrolls.
                                rcv_template.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Code 30 gets a blocking alert that leads to RegisterActivity, and every
                    // other failing code just shows the server's message.
                    if(response.body().code==30) {
                        showAlert(response.body().message);
                    } else {
                        Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            // A network failure hides the dialog and says so. The grid stays empty.
            @Override
            public void onFailure(Call<Sample> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showAlert(String message) {
        // The dialog cannot be cancelled, so OK is the only way out, and OK clears the whole task
        // and starts RegisterActivity as its new root. The fragment must still be attached when OK
        // is pressed, since getActivity() supplies the context and is then finished.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert!");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
