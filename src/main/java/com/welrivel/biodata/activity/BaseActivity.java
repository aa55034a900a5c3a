/*
 * Lets subclasses show or hide one progress dialog, built on first use and reused.
 */
package com.welrivel.biodata.activity;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.welrivel.biodata.common.DialogFactory;

public class BaseActivity extends AppCompatActivity {
    private Dialog progressDialog;

    public void showProgress(boolean isShow) {
        if (isShow) {
            // Built on the first show only; hiding before that finds null and does nothing.
            if (progressDialog == null)
              progressDialog = DialogFactory.createProgressDialog(this, "Please wait...");
            progressDialog.show();
        } else if (progressDialog != null  ) {
            progressDialog.dismiss();
        }
    }

}
