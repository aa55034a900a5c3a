package com.welrivel.biodata.fragment;

/**
 * The Help Center page: AcoountPrivacy's page for the dashboard's helpcenter URL.
 */
public class HelplFragment extends AcoountPrivacy {

    @Override
    protected String getPageTitle() {
        return "Help Center";
    }

    @Override
    protected String getPageUrl() {
        return application.getDashboard().helpcenter;
    }
}
