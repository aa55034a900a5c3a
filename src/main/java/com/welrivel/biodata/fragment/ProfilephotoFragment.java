/*
 * Shows the cached photo URL, lets the user pick an image, copies the picked content into a cache
 * file and uploads that file as a multipart form with the user id, biodata id and auth code.
 * onClick either starts the pick or, once onActivityResult has set photo, calls uploadImage; a tap
 * on the tick before any pick only shows a message. On success the cached BioInfo's uimage is
 * pointed at the picked content URI and the screen is left.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.FileDownloader;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.retrofit.API;
import com.welrivel.biodata.retrofit.RestClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the biodata's photo, lets the user pick another from the device and uploads it on the
 * tick. The pick is started from the activity, so its result arrives once, through
 * MainActivity's forward.
 */
public class ProfilephotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; any other code reaching this fragment is ignored.
     */
    private static final int PICK_IMAGE = 101;
    private UILApplication application;
    private API apiService;
    private Dialog dialog;
    private ImageView img_photo;
    private LinearLayout mainlayout;
    /**
     * Content URI of the last successful pick; used for the preview and, after upload, as the
     * cached uimage.
     */
    private Uri imageUri;
    /**
     * Local copy of the picked image; null until a pick has been copied, which gates uploadImage.
     */
    private File photo;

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
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        mainlayout = v.findViewById(R.id.mainlayout);
        img_photo = v.findViewById(R.id.img_photo);
        ImageLoader.getInstance().displayImage(application.getInfo().uimage, img_photo);
        v.findViewById(R.id.btnpick).setOnClickListener(this);
        v.findViewById(R.id.img_profiledone).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnpick) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Started on the activity rather than the fragment, so the activity sees request code
            // 101 as it is.
            getActivity().startActivityForResult(intent, PICK_IMAGE);
        } else if (photo == null) {
            Snackbar.make(mainlayout, "Please Choose Photo", Snackbar.LENGTH_SHORT).show();
        } else {
            uploadImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Each pick overwrites the same cache file named picture, so only the latest
                // choice is kept; if copying throws, photo and imageUri keep their earlier values.
                photo = FileDownloader.copyFile(getActivity().getContentResolver().openInputStream(data.getData()),
                        new File(getActivity().getCacheDir(), "picture"));
                imageUri = data.getData();
                ImageLoader.getInstance().displayImage(imageUri.toString(), img_photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void uploadImage() {
        MediaType text = MediaType.parse("text/plain");
        // The form part is named picture and its file name is also picture, the cache file's name.
        MultipartBody.Part picture = MultipartBody.Part.createFormData("picture", photo.getName(),
                RequestBody.create(MediaType.parse("image/*"), photo));
        dialog.show();
        // The ids and auth code go as plain-text parts beside the image part.
        apiService.saveImage(RequestBody.create(text, application.getmUser().userid), RequestBody.create(text, application.getBioId()),
                RequestBody.create(text, application.getmUser().authcode), picture).enqueue(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    Snackbar.make(mainlayout, "Something Went Wrong...", Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // The cache now holds the local content URI rather than a server URL.
                    application.getInfo().uimage = imageUri.toString();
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
