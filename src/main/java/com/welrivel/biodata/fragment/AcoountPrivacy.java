/*
 * Shows one web page in a WebView under the fragment's own toolbar, which it installs as the
 * activity's action bar with an Up arrow. The title and URL come from getPageTitle and getPageUrl,
 * which other page fragments override. The URL is read from the application's dashboard, so the
 * dashboard must be set before the view is created. A progress dialog is shown once loading starts
 * and closed when the page finishes or reports an error. Pressing Up runs the activity's back
 * press.
 */
package com.welrivel.biodata.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrivel.biodata.R;
import com.welrivel.biodata.common.DialogFactory;
import com.welrivel.biodata.controller.UILApplication;

import java.util.ArrayList;

public class AcoountPrivacy extends Fragment {
    /**
     * Protected so that subclasses' getPageUrl can read other URLs from the same dashboard.
     */
    protected UILApplication application;
    private Dialog dialog;
    private WebView loadurl;
    private Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UILApplication) getActivity().getApplicationContext();
        dialog = DialogFactory.createProgressDialog(getActivity(), "Please wait...");
        // Without this the fragment never receives onOptionsItemSelected, so Up would do nothing.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountpolicy, container, false);

        // The toolbar's title is set before centerToolbarTitle runs, because that method finds the
        // title view by matching its text.
        toolbar = view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getPageTitle());

        loadurl = view.findViewById(R.id.loadurl);

        loadurl.getSettings().setJavaScriptEnabled(true);
        loadurl.setWebChromeClient(new WebChromeClient());
        loadurl.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example on redirects or link clicks.
                // Dismissing a dialog that is no longer showing has no effect.
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is only invoked on API 23 and later. It also fires for failed
                // sub-resources such as images, so the dialog can close before the main page
                // finishes.
                super.onReceivedError(view, request, error);
                dialog.dismiss();
            }
        });

        loadurl.loadUrl(getPageUrl());

        // loadUrl returns at once and its callbacks run later on the UI thread, so the dialog is
        // showing before either callback can dismiss it.
        dialog.show();

        centerToolbarTitle(toolbar);

        return view;
    }

    /**
     * The page's title; the Help, Privacy Policy and Terms pages override it and getPageUrl.
     */
    protected String getPageTitle() {
        return "Account Privacy";
    }

    protected String getPageUrl() {
        return application.getDashboard().accountpolicy;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back press pops this fragment or closes the activity, whichever the activity's
            // back handling does.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the first toolbar view whose text matches the title and casts it to TextView, then
     * applies the Muli font and stretches it across the toolbar with no margins. Nothing changes
     * when no view matches. The font file is loaded from assets on every call, and a missing asset
     * makes createFromAsset throw.
     */
    public void centerToolbarTitle(@NonNull final Toolbar toolbar) {

        Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Muli-Regular.ttf");
        final CharSequence title = toolbar.getTitle();
        final ArrayList<View> outViews = new ArrayList<>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            final TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setTypeface(typeface);
            final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            toolbar.requestLayout();
        }
    }
}
