/*
 * Exercises the settings tab against the backend. It covers the profile text, the notification
 * switch, the four web pages with their toolbar up button, the password change (wrong old
 * password, right one, and a server failure), logout, and the problem report form with one
 * attachment. settings() selects the tab and checks that SettingFragment is shown. signIn() opens
 * a fresh RegisterActivity to learn whether a password still works; it returns the snackbar text,
 * so null means no refusal appeared and the wait ended on a started activity.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.SettingFragment;
import com.welrivel.biodata.model.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * Shared by settings() and the tests, so each test must assign it before calling settings().
     */
    private MainActivity main;

    private void settings() {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.settings);
        assertTrue(shown(main) instanceof SettingFragment);
    }

    private String signIn(String password) {
        RegisterActivity register = launch();
        type(register, R.id.edt_email, "asha@example.com");
        type(register, R.id.edt_password, password);
        click(register, R.id.btnsignin);
        // Ends either on a refusal snackbar or on the next activity being started, whichever comes
        // first.
        waitFor(() -> snackbar(register) != null || shadowOf(register).peekNextStartedActivity() != null);
        return snackbar(register);
    }

    @Test
    public void profileSwitchPasswordPagesAndLogout() {
        main = signUp("Asha", "asha@example.com", "secret");
        waitFor(() -> ((UILApplication) main.getApplication()).getDashboard() != null);
        Dashboard dashboard = ((UILApplication) main.getApplication()).getDashboard();
        settings();
        assertEquals("Asha", ((TextView) main.findViewById(R.id.txt_profilename)).getText());
        assertEquals("asha@example.com", ((TextView) main.findViewById(R.id.txt_profileemail)).getText());
        ((Switch) main.findViewById(R.id.notification)).setChecked(false);
        settings();
        // The switch must still read off after the tab is selected again.
        assertFalse(((Switch) main.findViewById(R.id.notification)).isChecked());

        // Parallel arrays: index i pairs a link with the toolbar title and the dashboard URL
        // expected for it.
        int[] links = {R.id.txt_actprivacy, R.id.txt_helpcenter, R.id.txt_policy, R.id.txt_terms};
        String[] titles = {"Account Privacy", "Help Center", "Privacy Policy", "Terms & Conditions"};
        String[] urls = {dashboard.accountpolicy, dashboard.helpcenter, dashboard.privacypolicy, dashboard.termurl};
        for (int i = 0; i < links.length; i++) {
            click(main, links[i]);
            shown(main);
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            assertEquals(titles[i], toolbar.getTitle());
            assertEquals(urls[i], shadowOf((WebView) main.findViewById(R.id.loadurl)).getLastLoadedUrl());
            ArrayList<View> up = new ArrayList<>();
            // The up button is found by its content description, which is the toolbar's navigation
            // content description.
            toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            up.get(0).performClick();
            assertTrue(shown(main) instanceof SettingFragment);
        }

        click(main, R.id.txt_changepwd);
        shown(main);
        // As the later sign-ins show, edt_newpwd takes the current password here and edt_cnfmpwd
        // the new one; "wrong" is not the current password, so the change is refused.
        type(main, R.id.edt_newpwd, "wrong");
        type(main, R.id.edt_cnfmpwd, "better");
        click(main, R.id.btnchange);
        waitFor(() -> snackbar(main) != null);
        assertEquals("Your old password is wrong", snackbar(main));
        type(main, R.id.edt_newpwd, "secret");
        click(main, R.id.btnchange);
        waitFor(() -> shown(main) instanceof SettingFragment);
        // After the change the old password must be refused and the new one accepted, with null
        // meaning no snackbar.
        assertEquals("Invalid email or password", signIn("secret"));
        assertEquals(null, signIn("better"));

        click(main, R.id.txt_changepwd);
        shown(main);
        type(main, R.id.edt_newpwd, "better");
        type(main, R.id.edt_cnfmpwd, "best");
        answered(main, R.id.btnchange, true);
        assertEquals(null, signIn("best"));
        // From here the change below is expected to end with the generic failure snackbar instead
        // of a server message.
        serverErrors((UILApplication) main.getApplication());
        click(main, R.id.txt_changepwd);
        shown(main);
        type(main, R.id.edt_newpwd, "best");
        type(main, R.id.edt_cnfmpwd, "good");
        answered(main, R.id.btnchange, false);
        assertEquals("Something Went Wrong...", snackbar(main));
        // Back from the failed change must return to SettingFragment.
        main.onBackPressed();
        assertTrue(shown(main) instanceof SettingFragment);

        click(main, R.id.txt_logout);
        // Logout must start RegisterActivity, finish MainActivity and leave the application with
        // no user.
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(null, ((UILApplication) main.getApplication()).getmUser());
    }

    @Test
    public void reportReachesTheServerWithItsAttachment() throws Exception {
        main = signUp("Asha", "asha@example.com", "secret");
        settings();
        click(main, R.id.txt_report);
        shown(main);
        type(main, R.id.edt_name, "Asha");
        type(main, R.id.edt_problem, "The PDF has no photo");
        click(main, R.id.btnsend);
        // Name and problem are filled but the email is empty, so the form stops at this refusal.
        assertEquals("Please Enter Valid Email", snackbar(main));
        type(main, R.id.edt_email, "asha@example.com");

        // A temp file with known content lets the received part be compared exactly.
        File attached = File.createTempFile("screen", ".txt");
        Files.write(attached.toPath(), "what I saw".getBytes());
        click(main, R.id.txt_attach1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(attached)));
        click(main, R.id.btnsend);
        waitFor(() -> shown(main) instanceof SettingFragment);
        assertEquals("Thank you, your report has been received", ShadowToast.getTextOfLatestToast());
        // The problem text is expected under the report's "address" field.
        assertEquals("The PDF has no photo", server.reports.get(0).fields.get("address"));
        assertArrayEquals("what I saw".getBytes(), server.reports.get(0).files.get("attach_file1"));
        // Only the first attachment slot was filled, so no attach_file2 part may arrive.
        assertFalse(server.reports.get(0).files.containsKey("attach_file2"));
    }
}
