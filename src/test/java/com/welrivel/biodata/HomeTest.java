/*
 * Checks the home list of biodatas. Before each test, two biodatas are posted straight to the
 * server for the signed-up user, one of them generated into a PDF, then the home tab is selected
 * and the test waits until the list holds a header and one row for each of the two groups. Row
 * menus are driven through their popup to view, edit, delete, download and share, and the bottom
 * bar's invite entry is checked.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.PdfViewActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {
    private MainActivity main;
    private UILApplication application;
    /**
     * These are kept from setup so the tests can compare screens and extras against what the
     * server issued.
     */
    private String draftId, generatedId, pdfUrl;

    /** One draft and one generated biodata on the stand-in, then the home list reloaded. */
    @Before
    public void signedInWithTwoBiodatas() throws Exception {
        main = signUp("Asha", "asha@example.com", "secret");
        application = (UILApplication) main.getApplication();
        String session = session(application);
        // up_user_info returns the new record's b_id, which identifies it in later posts.
        draftId = post("up_user_info.php", "{" + session + ",\"pi_uname\":\"Draft One\",\"pi_uemail\":\"d@example.com\"}").get("b_id").getAsString();
        generatedId = post("up_user_info.php", "{" + session + ",\"pi_uname\":\"Done One\",\"pi_uemail\":\"g@example.com\"}").get("b_id").getAsString();
        // Generating moves this biodata into the generated group and gives it the b_pdf_url read
        // on the next line.
        JsonObject generated = post("up_gen_report.php", "{" + session + ",\"b_id\":\"" + generatedId + "\",\"rtf_id\":\"1\"}");
        pdfUrl = generated.getAsJsonObject("biodata").get("b_pdf_url").getAsString();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
        // The four rows are the draft header, the draft, the generated header and the generated
        // biodata.
        waitFor(() -> rows() == 4);
    }

    private int rows() {
        shown(main);
        RecyclerView list = main.findViewById(R.id.rcv_biodata);
        // This returns -1 while the list or its adapter is not there yet, so a wait keeps looping
        // instead of failing on null.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView list = main.findViewById(R.id.rcv_biodata);
        // findViewHolderForAdapterPosition only finds bound rows, so callers first wait for the
        // list to be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void menu(int position, String title) {
        row(position).findViewById(R.id.img_arrow).performClick();
        // The row's arrow opens a PopupWindow, which is read from the application's shadow because
        // it is not part of the activity's views.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ArrayList<View> items = new ArrayList<>();
        popup.getContentView().findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches the title is taken, so each title must be unique
        // within the popup.
        items.get(0).performClick();
    }

    @Test
    public void listShowsBothSectionsAndEditViewDeleteWork() throws Exception {
        assertEquals("Draft Biodata", text(0, R.id.txt_section));
        assertEquals("Draft One", text(1, R.id.txt_bioname));
        assertEquals("d@example.com", text(1, R.id.txt_bioemail));
        assertEquals("Generated Biodata", text(2, R.id.txt_section));
        assertEquals("Done One", text(3, R.id.txt_bioname));

        menu(1, "View");
        // A draft has no PDF yet, so View explains this instead of opening anything.
        assertEquals("Please Generate This Biodata First", snackbar(main));

        menu(3, "View");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), view.getComponent().getClassName());
        // The generated row passes its PDF url to PdfViewActivity under the extra "pdfurl".
        assertEquals(pdfUrl, view.getStringExtra("pdfurl"));

        menu(1, "Edit");
        assertTrue(shown(main) instanceof CreateFragment);
        // Edit sets the bio id at once, but the detail arrives later, hence the wait below.
        assertEquals(draftId, application.getBioId());
        waitFor(() -> application.getInfo() != null);
        assertEquals("Draft One", application.getInfo().uname);
        main.onBackPressed();
        // The wait also requires the list to be laid out, because row() needs bound view holders.
        waitFor(() -> rows() == 4 && main.findViewById(R.id.rcv_biodata).isLaidOut());

        menu(1, "Delete");
        // Only the draft row goes: both headers remain, so the generated row moves up from
        // position 3 to 2.
        waitFor(() -> rows() == 3);
        assertEquals("Done One", text(2, R.id.txt_bioname));
        // The server confirms the draft is gone, not just hidden.
        assertEquals("Biodata not found", stored(application, draftId).get("message").getAsString());
    }

    @Test
    public void downloadShareAndInvite() throws Exception {
        // Granting storage permission up front lets the download write without a permission
        // prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The reference bytes are read directly from the PDF url, so each copy is compared with
        // exactly what the server serves.
        byte[] served = new URL(pdfUrl).openStream().readAllBytes();
        // The expected file sits in BioData under external storage and is named after the url's
        // last segment, so ".../report.pdf" becomes "report.pdf".
        File file = new File(new File(Environment.getExternalStorageDirectory(), "BioData"), pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1));

        menu(3, "Download");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification is the sign that the file has been written.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // The file is removed so the next steps start without it.
        file.delete();

        main.onBackPressed();
        waitFor(() -> rows() == 4 && main.findViewById(R.id.rcv_biodata).isLaidOut());
        menu(3, "Share");
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a content Uri, so it is read through the content resolver and
        // compared byte for byte.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream shared = main.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(served, shared.readAllBytes());
        }

        // Left while downloading, the screen is not told, and the file is kept.
        file.delete();
        main.onBackPressed();
        waitFor(() -> rows() == 4 && main.findViewById(R.id.rcv_biodata).isLaidOut());
        menu(3, "Download");
        // Running the pending transactions makes sure the download's progress dialog exists before
        // it is fetched.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog progress = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        waitFor(() -> !progress.isShowing());
        // Even with the screen left, the download finishes and writes the same bytes.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.invite);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Invite starts a chooser that wraps the send intent, and its text ends with the
        // dashboard's appupdate value.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(application.getDashboard().appupdate));
    }
}
