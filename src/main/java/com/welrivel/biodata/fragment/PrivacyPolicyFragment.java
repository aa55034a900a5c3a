package com.welrivel.biodata.fragment;

/**
 * The Privacy Policy page: AcoountPrivacy's page for the dashboard's privacypolicy URL.
 */
public class PrivacyPolicyFragment extends AcoountPrivacy {

    @Override
    protected String getPageTitle() {
        return "Privacy Policy";
    }

    @Override
    protected String getPageUrl() {
        return application.getDashboard().privacypolicy;
    }
}
