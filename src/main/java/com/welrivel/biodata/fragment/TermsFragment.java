package com.welrivel.biodata.fragment;

/**
 * The Terms & Conditions page: AcoountPrivacy's page for the dashboard's termurl URL.
 */
public class TermsFragment extends AcoountPrivacy {

    @Override
    protected String getPageTitle() {
        return "Terms & Conditions";
    }

    @Override
    protected String getPageUrl() {
        return application.getDashboard().termurl;
    }
}
