/*
 * Shows a generated biodata's name, email and photo, and lets the user view, download or share its
 * PDF. The arguments must hold uname, uimage, uemail and pdfurl. An optional action argument
 * starts a download or share as soon as the view is built. The Download and Share buttons set
 * actionType and go through requestWritePermission, which either starts DownloadPdf at once or
 * asks for storage permission and starts it from onRequestPermissionsResult. DownloadPdf saves the
 * file in a BioData folder on external storage and posts a notification that opens it; when
 * actionType is "Share" it also sends the file to another app.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.PdfViewActivity;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.common.FileDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class GeneratedBiodata extends Fragment implements View.OnClickListener {

    private TextView txt_header;
    private Button btnedit, btnview, btndownload, btnshare;
    private CircleImageView img_holder;
    private String uname, uimage, pdfurl, uemail, downloadedpath;
    private LinearLayout mainlayout;
    private TextView txt_usremail;
    private Dialog dialog;
    /**
     * Chooses what follows a finished download. "Share" also sends the file to another app; any
     * other value only downloads. onPostExecute reads it after the download.
     */
    private String actionType = "Download";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown in DownloadPdf.onPreExecute and dismissed in its onPostExecute.
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generatedbiodata, container, false);
        // Arguments are required here, and each key is read without a null check.
        Bundle bundle = getArguments();
        uname = bundle.getString("uname");
        uimage = bundle.getString("uimage");
        uemail = bundle.getString("uemail");
        pdfurl = bundle.getString("pdfurl");

        // With memory and disk caching, the photo can be shown again from cache instead of being
        // fetched each time the view is built.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mainlayout = view.findViewById(R.id.mainlayout);

        img_holder = view.findViewById(R.id.img_holder);
        ImageLoader.getInstance().displayImage(uimage, img_holder, options);

        txt_header = view.findViewById(R.id.txt_header);
        txt_header.setText(uname);

        txt_usremail = view.findViewById(R.id.txt_usremail);
        txt_usremail.setText(uemail);

        btnedit = view.findViewById(R.id.btnedit);
        btnedit.setOnClickListener(this);

        btnview = view.findViewById(R.id.btnview);
        btnview.setOnClickListener(this);

        btndownload = view.findViewById(R.id.btndownload);
        btndownload.setOnClickListener(this);

        btnshare = view.findViewById(R.id.btnshare);
        btnshare.setOnClickListener(this);

        // Home's Download and Share open this screen with the action to run, once.
        if (bundle.getString("action") != null) {
            actionType = bundle.getString("action");
            // Removing the key from the arguments bundle keeps a later onCreateView built from the
            // same arguments from starting the download again.
            bundle.remove("action");
            requestWritePermission();
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnedit:
                ((MainActivity) getActivity()).loadFragment(new CreateFragment());
                break;
            case R.id.btnview:

                // Viewing hands the remote URL to PdfViewActivity; nothing is saved by this
                // screen.
                Intent intent = new Intent(getActivity(), PdfViewActivity.class);
                intent.putExtra("pdfurl", pdfurl);
                startActivity(intent);
                break;

            case R.id.btndownload:
                actionType = "Download";
                requestWritePermission();
                break;
            case  R.id.btnshare:
                actionType = "Share";
                requestWritePermission();
                break;

        }

    }

    /**
     * Both branches end in DownloadPdf. If the permission is already held, it runs now. Otherwise
     * request code 2001 routes the system's answer to onRequestPermissionsResult, which runs it
     * only if the permission is granted.
     */
    public void requestWritePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 2001);

        } else {
            new DownloadPdf().execute();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are only passed to super.
        if (requestCode == 2001) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                new DownloadPdf().execute();
            } else {

                Snackbar.make(mainlayout, "Write Permission were not granted.", Snackbar.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * doInBackground runs off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so the dialog and views are touched only there.
     */
    public class DownloadPdf extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Files go to a BioData folder at the external storage root, which is why write
            // permission is asked for first. The result of mkdir is ignored; it returns false when
            // the folder already exists.
            File root = Environment.getExternalStorageDirectory();

            File dir = new File(root, "BioData");

            dir.mkdir();

            // The file is named after the URL's last path segment, so ".../pdf/abc.pdf" gives
            // "abc.pdf". A URL with no slash gives lastIndexOf -1, and the whole URL becomes the
            // name.
            String filename = pdfurl.substring(pdfurl.lastIndexOf('/') + 1);
            File file = new File(dir, filename);
            try {
                // createNewFile returns false when the file exists, so downloading the same URL
                // again targets the same file. If it throws, the error is only logged and the
                // download is still tried.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Written on the background thread and read in onPostExecute; AsyncTask runs
            // onPostExecute after doInBackground returns, so the value is set by then. It stays
            // null when the file could not be written.
            downloadedpath = FileDownloader.downloadFile(pdfurl, file) ? file.toString() : null;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dialog.dismiss();
            // The screen may have gone while the file was downloading; the file is kept.
            if (getActivity() == null) {
                return;
            }
            if (downloadedpath == null) {
                Snackbar.make(mainlayout, "Download Failed", Snackbar.LENGTH_SHORT).show();
                return;
            }

            generateNotification(downloadedpath);

            if (actionType.equals("Share")) {

                // Sharing always uses a FileProvider content URI. Its authority, the package name
                // plus ".provider", must match a provider declared for the app.
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(downloadedpath));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(shareIntent);
            }

        }
    }

    /**
     * Posts a "Download Completed" notification whose tap opens the saved PDF in a viewer app.
     */
    public void generateNotification(String path) {
        File file = new File(path);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent resultIntent = new Intent(Intent.ACTION_VIEW, fileUri);
        resultIntent.setDataAndType(fileUri, "application/pdf");
        // The read grant lets the viewer open the content URI. NO_HISTORY keeps the viewer out of
        // the back stack once the user leaves it.
        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pending = PendingIntent.getActivity(getActivity(), 0, resultIntent, 0);
        NotificationCompat.Builder build = new NotificationCompat.Builder(getActivity(), "1");
        build.setContentTitle("Download Completed");
        build.setSmallIcon(R.mipmap.ic_launcher);
        build.setAutoCancel(true);
        build.setContentIntent(pending);
        Notification notification = build.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on an existing channel. This creates channel
        // "1", the id given to the builder above; creating an existing channel again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "Start", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        // The id is fixed at 0, so each new download replaces the previous notification.
        manager.notify(0, notification);

    }
}
