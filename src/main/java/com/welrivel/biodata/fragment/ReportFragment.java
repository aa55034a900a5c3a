/*
 * Collects a name, an email and a problem text, plus up to two optional files, and posts them as
 * one multipart request through sendFeedback. Each attachment slot starts a picker with its own
 * request code, 1 or 2, and onActivityResult copies the picked content into the cache and stores
 * the copy in attach1 or attach2. onClick validates the three texts in order and only then sends.
 * Success shows the server message and leaves the screen.
 */
package com.welrivel.biodata.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.FileDownloader;
import com.welrivel.biodata.common.Utils;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Report a problem: name, email, the problem text (sent as "address") and up to two files picked
 * from the device, whose results arrive through MainActivity's forward.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    /**
     * Used only for the email check.
     */
    private Utils mUtils;
    private EditText edt_name, edt_email, edt_problem;
    private TextView txt_attach1, txt_attach2;
    private LinearLayout mainlayout;
    /**
     * Null until picked; a null slot sends no file part.
     */
    private File attach1, attach2;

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
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        mainlayout = v.findViewById(R.id.mainlayout);
        edt_name = v.findViewById(R.id.edt_name);
        edt_email = v.findViewById(R.id.edt_email);
        edt_problem = v.findViewById(R.id.edt_problem);
        txt_attach1 = v.findViewById(R.id.txt_attach1);
        txt_attach1.setOnClickListener(this);
        txt_attach2 = v.findViewById(R.id.txt_attach2);
        txt_attach2.setOnClickListener(this);
        v.findViewById(R.id.btnsend).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Either attachment label opens a picker for any file type; every other click reaching
        // here is the send button.
        if (v.getId() == R.id.txt_attach1 || v.getId() == R.id.txt_attach2) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // The request code says which of the two attachments the result is for.
            getActivity().startActivityForResult(intent, v.getId() == R.id.txt_attach1 ? 1 : 2);
            return;
        }
        String name = edt_name.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        String problem = edt_problem.getText().toString().trim();
        // Checks stop at the first failure: an empty name, then an email that mUtils.checkEmail
        // rejects, then an empty problem.
        if (name.length() == 0) {
            Snackbar.make(mainlayout, "Please Enter Your Name", Snackbar.LENGTH_SHORT).show();
        } else if (!mUtils.checkEmail(email)) {
            Snackbar.make(mainlayout, "Please Enter Valid Email", Snackbar.LENGTH_SHORT).show();
        } else if (problem.length() == 0) {
            Snackbar.make(mainlayout, "Please Describe The Problem", Snackbar.LENGTH_SHORT).show();
        } else {
            sendFeedback(name, email, problem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 1 and 2 are handled, one per slot; a cancelled pick leaves the slot as it
        // was.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                // The copy is named by request code plus the last segment of the URI's path, so a
                // path ending in /notes.txt picked for slot 2 becomes 2-notes.txt and does not
                // overwrite slot 1's 1-notes.txt.
                File file = FileDownloader.copyFile(getActivity().getContentResolver().openInputStream(uri),
                        new File(getActivity().getCacheDir(), requestCode + "-" + new File(uri.getPath()).getName()));
                (requestCode == 1 ? txt_attach1 : txt_attach2).setText(file.getName());
                // Picking again for a slot replaces its file; the label shows the prefixed copy
                // name.
                if (requestCode == 1) {
                    attach1 = file;
                } else {
                    attach2 = file;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps a file as a binary form part under the given key, or returns null when the slot is
     * empty.
     */
    private MultipartBody.Part attachment(String key, File file) {
        return file == null ? null : MultipartBody.Part.createFormData(key, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    public void sendFeedback(String name, String email, String problem) {
        MediaType text = MediaType.parse("text/plain");
        dialog.show();
        // Parts go in the order the API method takes them: user id, name, email, problem text,
        // then the two attachments.
        apiService.sendFeedback(RequestBody.create(text, application.getmUser().userid), RequestBody.create(text, name),
                RequestBody.create(text, email), RequestBody.create(text, problem),
                attachment("attach_file1", attach1), attachment("attach_file2", attach2)).enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // A toast is used because the screen is left right after, taking the
                    // snackbar's layout with it.
                    Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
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
