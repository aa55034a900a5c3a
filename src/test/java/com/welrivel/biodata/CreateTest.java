/*
 * Drives biodata creation end to end against the local BackendServer. The bottom bar's dialog
 * makes a biodata, then sections 0 to 3 of CreateFragment's list are each opened, checked for
 * their first missing field, filled and saved. Each save is checked in the application's freshly
 * read BioInfo and in what the server returns for the same b_id, and a reopened screen must show
 * the saved values. The second test leaves a screen mid-request, then points the app at failing
 * paths and checks that every section reports the error and stays open.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;
import com.welrivel.biodata.fragment.EducationFragment;
import com.welrivel.biodata.fragment.OtherFragment;
import com.welrivel.biodata.fragment.PersonalFragment;
import com.welrivel.biodata.fragment.ProfileFragment;
import com.welrivel.biodata.model.BioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreateTest extends AppTestBase {
    /**
     * Both fields are assigned at the start of each test; save, stored and the section helpers
     * read them, so they must be set before those run.
     */
    private MainActivity main;
    private UILApplication application;

    /** Taps the tick and waits until the section list is back with the biodata read anew. */
    private BioInfo save() {
        // The old BioInfo reference is kept so the wait can tell a fresh read from the old one;
        // the same object means the reload after the save has not landed yet.
        BioInfo before = application.getInfo();
        click(main, R.id.img_profiledone);
        // All three conditions are needed: the list must be back, the detail present, and the
        // detail must be a new object.
        waitFor(() -> shown(main) instanceof CreateFragment && application.getInfo() != null && application.getInfo() != before);
        return application.getInfo();
    }

    private void fill(int... ids) {
        for (int id : ids) {
            // Each field gets "v" plus its own resource id, so an assertion can rebuild the
            // expected text from the id alone, for example "v" + R.id.edt_gotra for the gotra
            // field.
            type(main, id, "v" + id);
        }
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private JsonObject stored() throws Exception {
        // The server wraps the record in a "biodata" member, and this helper returns only that
        // inner object.
        return stored(application, application.getBioId()).getAsJsonObject("biodata");
    }

    @Test
    public void createNewThenEachSectionSavesAndReadsBack() throws Exception {
        main = signUp("Asha", "asha@example.com", "secret");
        application = (UILApplication) main.getApplication();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.createnew);
        // The same dialog is submitted three times in turn, first with a bad email, then with a
        // blank name, and finally with valid values.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Meera");
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("meera@");
        dialog.findViewById(R.id.dialog_submit).performClick();
        // "meera@" has no domain, so the email check fails while the name is still valid.
        assertEquals("Please Enter Your Valid Email", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(" ");
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("meera@example.com");
        dialog.findViewById(R.id.dialog_submit).performClick();
        // A single space fails the name check, so names made only of blanks count as empty.
        assertEquals("Please Enter Your Name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Meera");
        dialog.findViewById(R.id.dialog_submit).performClick();
        // The third submit passes both checks, so the wait ends once the section list shows with
        // the new biodata's detail read.
        awaitSections(main);
        assertNotNull(application.getBioId());
        assertEquals("Meera", application.getInfo().uname);

        // Position 0 opens the profile, which carries over the email typed in the dialog.
        assertTrue(openSection(main, 0) instanceof ProfileFragment);
        assertEquals("meera@example.com", text(R.id.edt_email));
        type(main, R.id.edt_name, "");
        click(main, R.id.img_profiledone);
        // The check is read straight after the tap, with no wait, because it fails before save()
        // is used.
        assertEquals("Please Enter Your Name", snackbar(main));
        type(main, R.id.edt_name, "Meera Rao");
        type(main, R.id.edt_mobile, "9876543210");
        type(main, R.id.edt_address, "12 Lake Road");
        // save() returns the reloaded BioInfo, so uaddress here is the value read back from the
        // server.
        assertEquals("12 Lake Road", save().uaddress);
        // The server keeps profile fields under pi_-prefixed keys, so pi_uname holds the edited
        // name.
        assertEquals("Meera Rao", stored().get("pi_uname").getAsString());

        assertTrue(openSection(main, 1) instanceof PersonalFragment);
        // Every personal field except income is filled, so income must be the first complaint.
        fill(R.id.edt_cdate, R.id.edt_complexion, R.id.edt_bcity, R.id.edt_bstate, R.id.edt_bcountry, R.id.edt_currentcity,
                R.id.edt_currentstate, R.id.edt_currentcountry, R.id.edt_religion, R.id.edt_caste, R.id.edt_gotra);
        click(main, R.id.img_profiledone);
        assertEquals("Please Enter Your Income", snackbar(main));
        type(main, R.id.edt_income, "100000");
        ((RadioGroup) main.findViewById(R.id.owncar)).check(R.id.rg_cyes);
        ((RadioGroup) main.findViewById(R.id.ownhouse)).check(R.id.rg_hno);
        // The checked radio buttons are stored as the strings "yes" and "no".
        assertEquals("yes", save().own_car);
        // Reopened and saved untouched, the stored "yes" stays "yes".
        openSection(main, 1);
        // On reopening, the screen restores both the text fields and the radio choice from the
        // stored detail.
        assertEquals("v" + R.id.edt_gotra, text(R.id.edt_gotra));
        assertEquals(R.id.rg_cyes, ((RadioGroup) main.findViewById(R.id.owncar)).getCheckedRadioButtonId());
        save();
        // This is read after a save with no edits, so a restored radio state that fell back to a
        // default would show up here.
        assertEquals("yes", stored().get("pi_own_car").getAsString());
        assertEquals("no", stored().get("pi_own_house").getAsString());

        assertTrue(openSection(main, 2) instanceof OtherFragment);
        click(main, R.id.img_profiledone);
        // With nothing filled, zodiac is the first field the Other section checks.
        assertEquals("Please Enter Your Zodiac", snackbar(main));
        fill(R.id.edt_zodiac, R.id.edt_moonsign, R.id.edt_marital, R.id.edt_manglik, R.id.edt_blood, R.id.edt_height,
                R.id.edt_weight, R.id.edt_diet, R.id.edt_drink, R.id.edt_smoke, R.id.edt_interest, R.id.edt_statement,
                R.id.edt_declaration, R.id.edt_linkedin);
        assertEquals("v" + R.id.edt_declaration, save().declaration);
        assertEquals("v" + R.id.edt_linkedin, stored().get("pi_linkin").getAsString());
        // The website field is left untouched, and the server stores it as an empty string rather
        // than leaving the key out.
        assertEquals("", stored().get("pi_uweb_url").getAsString());
        openSection(main, 2);
        assertEquals("v" + R.id.edt_moonsign, text(R.id.edt_moonsign));
        // Back without saving returns to the section list.
        main.onBackPressed();

        assertTrue(openSection(main, 3) instanceof EducationFragment);
        fill(R.id.edt_school, R.id.edt_field, R.id.edt_company, R.id.edt_work, R.id.edt_city, R.id.edt_desc);
        click(main, R.id.img_profiledone);
        // All text fields are filled but the level spinner still sits at its first entry, so the
        // level complaint comes up.
        assertEquals("Please Select Education Level", snackbar(main));
        ((Spinner) main.findViewById(R.id.sp_level)).setSelection(3);
        // Spinner position 3 is saved as the label "Bachelor's Degree".
        assertEquals("Bachelor's Degree", save().edu_level);
        assertEquals("v" + R.id.edt_company, stored().get("work_company_name").getAsString());
        openSection(main, 3);
        // The reopened spinner is put back on the saved position.
        assertEquals(3, ((Spinner) main.findViewById(R.id.sp_level)).getSelectedItemPosition());
        assertEquals("v" + R.id.edt_desc, text(R.id.edt_desc));

        // A year older than the listed fifteen is kept.
        post("up_user_info.php", "{" + session(application) + ",\"b_id\":\"" + application.getBioId() + "\",\"edu_year\":\"1990\"}");
        // The year is written directly to the server, then leaving and waiting for the list makes
        // it read the detail again before Education opens.
        main.onBackPressed();
        awaitSections(main);
        openSection(main, 3);
        // Saving the screen untouched sends 1990 back unchanged, even though the spinner has no
        // such entry.
        assertEquals("1990", save().edu_year);
    }

    @Test
    public void aLeftScreenAndServerErrorsCrashNothing() throws Exception {
        main = signUp("Asha", "asha@example.com", "secret");
        application = (UILApplication) main.getApplication();
        // createNew waits for the section list, so openSection can tap straight away.
        createNew(main, "Meera", "meera@example.com");
        openSection(main, 0);
        type(main, R.id.edt_mobile, "9876543210");
        type(main, R.id.edt_address, "12 Lake Road");
        // leave=true presses back before the answer arrives; the detached screen must not crash,
        // and the server still stores the address.
        answered(main, R.id.img_profiledone, true);
        assertEquals("12 Lake Road", stored().get("pi_uaddress").getAsString());

        // From here on, screens that are made post to paths the server answers with 404.
        serverErrors(application);
        // Each row gives a section's list position, then the fields that must be filled to pass
        // its checks so the request really goes out; section 1 includes income, and section 3 also
        // needs the spinner set below.
        int[][] sections = {{0, R.id.edt_mobile, R.id.edt_address},
                {1, R.id.edt_cdate, R.id.edt_complexion, R.id.edt_bcity, R.id.edt_bstate, R.id.edt_bcountry,
                        R.id.edt_currentcity, R.id.edt_currentstate, R.id.edt_currentcountry, R.id.edt_religion,
                        R.id.edt_caste, R.id.edt_gotra, R.id.edt_income},
                {3, R.id.edt_school, R.id.edt_field, R.id.edt_company, R.id.edt_work, R.id.edt_city, R.id.edt_desc}};
        for (int[] section : sections) {
            awaitSections(main);
            Fragment screen = openSection(main, section[0]);
            // copyOfRange drops index 0, the position, and leaves only the field ids.
            fill(Arrays.copyOfRange(section, 1, section.length));
            if (section[0] == 3) {
                ((Spinner) main.findViewById(R.id.sp_level)).setSelection(3);
            }
            answered(main, R.id.img_profiledone, false);
            assertEquals("Something Went Wrong...", snackbar(main));
            // On failure the same fragment instance stays shown instead of returning to the list.
            assertEquals(screen, shown(main));
            main.onBackPressed();
        }

        // A biodata whose detail does not come keeps its sections closed.
        awaitSections(main);
        Fragment list = shown(main);
        // The wait ends once a new fragment replaces the old list and the latest progress dialog
        // is closed.
        submitNew(main, "Ravi", "ravi@example.com");
        waitFor(() -> shown(main) != list && !ShadowDialog.getLatestDialog().isShowing());
        // No detail was read for this biodata, so getInfo stays null.
        assertNull(application.getInfo());
        // Tapping a section then leaves the list in place rather than opening Education.
        assertTrue(openSection(main, 3) instanceof CreateFragment);

        // This MainActivity is built after serverErrors, so its create dialog itself posts to the
        // failing path and reports the error.
        MainActivity failing = Robolectric.buildActivity(MainActivity.class).setup().get();
        submitNew(failing, "Ravi", "ravi@example.com");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something Went Wrong...", snackbar(failing));
    }
}
