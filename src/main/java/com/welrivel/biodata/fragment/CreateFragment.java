/*
 * Lists the eight biodata sections and opens the matching editing fragment through
 * MainActivity.loadFragment when one is tapped. Each time its view is created, getDetail posts the
 * current user, bio id and auth code. It stores the returned info in the application, and the
 * section fragments read their fields from that info. Taps are refused with a Snackbar while that
 * info is null. The choose text opens TemplateFragment.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.adapter.CreateAdapter;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.BioDetail;
import com.welrivel.biodata.model.Create;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateFragment extends Fragment implements View.OnClickListener {
    private UILApplication application;
    private Dialog dialog;
    private API apiService;
    private ArrayList<Create> optionlist;
    private RecyclerView recv_option;
    private RelativeLayout mainlayout;
    private Utils mUtils;
    private TextView txt_choose, txt_generate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        // The API client is built once from the URL set at this moment. A later change to appUrl
        // does not reach this instance.
        apiService = RestClass.getClient(application.getAppUrl()).create(API.class);
        mUtils = new Utils(getActivity());
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.createnew, container, false);

        // The list order fixes the position passed to onOptionClick, and the switch below maps 0
        // to 7 in the same order. For example, position 3 is education and opens
        // EducationFragment, so reorder both together.
        optionlist = new ArrayList<>();
        optionlist.add(new Create(getActivity().getString(R.string.profile), R.drawable.profileicon));
        optionlist.add(new Create(getActivity().getString(R.string.personal),R.drawable.roundcake));
        optionlist.add(new Create(getActivity().getString(R.string.other),R.drawable.roundsunny));
        optionlist.add(new Create(getActivity().getString(R.string.education),R.drawable.roundschool));
        optionlist.add(new Create(getActivity().getString(R.string.family),R.drawable.roundwork));
        optionlist.add(new Create(getActivity().getString(R.string.paternal),R.drawable.roundpeople));
        optionlist.add(new Create(getActivity().getString(R.string.maternal),R.drawable.roundpeople));
        optionlist.add(new Create(getActivity().getString(R.string.photo),R.drawable.roundaddphoto));

        recv_option = view.findViewById(R.id.recv_option);
        recv_option.setLayoutManager(new LinearLayoutManager(getActivity()));

        mainlayout = view.findViewById(R.id.mainlayout);
        txt_choose = view.findViewById( R.id.txt_choose );
        txt_choose.setOnClickListener(this);
        txt_generate = view.findViewById( R.id.txt_generate );
        txt_generate.setOnClickListener(this);

        CreateAdapter adapter = new CreateAdapter(getActivity(), optionlist);
        recv_option.setAdapter(adapter);
        adapter.setonOptionClickListener(new CreateAdapter.onOptionClickListener() {
            @Override
            public void onOptionClick(int i) {
                // The sections fill their fields from the bio detail, so none opens without it.
                if (application.getInfo() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Positions outside 0 to 7 fall through the switch and do nothing.
                switch (i) {
                    case 0:
                        ((MainActivity) getActivity()).loadFragment(new ProfileFragment());
                        break;
                    case 1:
                        ((MainActivity) getActivity()).loadFragment(new PersonalFragment());
                        break;
                    case 2:
                        ((MainActivity) getActivity()).loadFragment(new OtherFragment());
                        break;
                    case 3:
                        ((MainActivity) getActivity()).loadFragment(new EducationFragment());
                        break;
                    case 4:
                        ((MainActivity) getActivity()).loadFragment(new FamilyFragment());
                        break;
                    case 5:
                        ((MainActivity) getActivity()).loadFragment(new PaternalFragment());
                        break;
                    case 6:
                        ((MainActivity) getActivity()).loadFragment(new MaternalFragment());
                        break;
                    case 7:
                        ((MainActivity) getActivity()).loadFragment(new ProfilephotoFragment());
                        break;
                }
            }
        });

        // Runs on every onCreateView, so whenever this view is recreated the info is fetched
        // again, including values saved by a section in the meantime.
        getDetail();

        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.txt_choose) {
            ((MainActivity) getActivity()).loadFragment( new TemplateFragment() );
        }
    }

    /**
     * Requires application.getmUser() to be set, because its userid and authcode are read here.
     * The request body is the JSON object sent as a string through getBioDetail.
     */
    public void getDetail() {
        dialog.show();
        // An earlier biodata's info must not fill this one's sections if the request fails.
        application.setInfo(null);
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", application.getmUser().userid);
            jobj.put("b_id", application.getBioId());

            jobj.put("a_code", application.getmUser().authcode);

        } catch (JSONException e) {
            // Only the stack trace is printed. The request is still sent with whatever keys were
            // put before the exception.
            e.printStackTrace();
        }

        apiService.getBioDetail(jobj.toString()).enqueue(new Callback<BioDetail>() {
            @Override
            public void onResponse(Call<BioDetail> call, Response<BioDetail> response) {
                // Dismissed before the activity check so the dialog closes even if the fragment
                // has been detached.
                dialog.dismiss();
                // Retrofit delivers this callback later on the main thread, when the fragment may
                // already be detached. getActivity() is then null and the Snackbar on mainlayout
                // is skipped.
                if (getActivity() == null) {
                    return;
                }

                // Retrofit's body() is null for non-2xx responses and for an empty body. A false
                // status is handled the same way, and info stays null.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // Sets the shared info that the section fragments read in onCreateView. Until
                    // it is set, the sections do not open.
                    application.setInfo(response.body().info);

                } else {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BioDetail> call, Throwable t) {
                dialog.dismiss();
                // The null check keeps a late failure callback from showing a Snackbar after the
                // fragment has been detached.
                if (getActivity() != null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
