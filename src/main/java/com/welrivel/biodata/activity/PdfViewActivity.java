/*
 * Displays a document whose address arrives in the "pdfurl" extra by loading it inside an online
 * viewer page in a WebView, while a progress dialog covers the wait.
 */
package com.welrivel.biodata.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.DialogFactory;

public class PdfViewActivity extends BaseActivity {
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        dialog = DialogFactory.createProgressDialog(this, "Please wait...");

        String url = getIntent().getStringExtra("pdfurl");
        WebView web = findViewById(R.id.pdfview);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }



            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dialog.dismiss();
            }
        });
        // The extra is appended as-is to the viewer address as its url parameter; the dialog is
        // shown just after the load starts.
        web.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
        dialog.show();

    }
}
