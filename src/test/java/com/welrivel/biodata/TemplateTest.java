/*
 * Drives the template step under Robolectric: fill section 0 of a new biodata, list the templates,
 * preview one, select it, generate, then view, download, share and edit the result. The first test
 * reads the generated PDF's text with PDFBox. It also checks that the biodata keeps its bio id and
 * PDF URL and moves from the dashboard's drafts to its completed list. The second test checks that
 * a failed generate stops the progress bar and that a failed template load leaves the grid empty.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.PreviewActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;
import com.welrivel.biodata.fragment.GeneratedBiodata;
import com.welrivel.biodata.fragment.TemplateFragment;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest extends AppTestBase {

    @Test
    public void chosenTemplateGeneratesThisBiodataThenViewDownloadShareEdit() throws Exception {
        MainActivity main = signUp("Asha", "asha@example.com", "secret");
        UILApplication application = (UILApplication) main.getApplication();
        // Granted so that the download below can write to external storage.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        createNew(main, "Meera Rao", "meera@example.com");
        String bioId = application.getBioId();
        openSection(main, 0);
        type(main, R.id.edt_mobile, "9876543210");
        type(main, R.id.edt_address, "12 Lake Road");
        click(main, R.id.img_profiledone);
        // Waits for both the return to CreateFragment and the new address reaching the
        // application's info.
        waitFor(() -> shown(main) instanceof CreateFragment && "12 Lake Road".equals(application.getInfo().uaddress));

        click(main, R.id.txt_choose);
        assertTrue(shown(main) instanceof TemplateFragment);
        RecyclerView grid = main.findViewById(R.id.rcv_template);
        // The adapter and the row at position 1 are not there at once, so the test waits for both
        // before reading them.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Floral", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_template)).getText());
        // Confirming before any template is selected must be refused.
        click(main, R.id.img_profiledone);
        assertEquals("Please Select Template", snackbar(main));

        // Tapping the image opens the preview for the second template, not a selection; its IMAGE
        // extra must end with template-2.png.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_view).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("IMAGE").endsWith("template-2.png"));

        // Tapping the row itself selects the template.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(main, R.id.img_profiledone);
        // Runs the pending fragment transaction so the generating screen's progress bar exists
        // before it is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        ProgressBar bar = main.findViewById(R.id.progressBar);
        waitFor(() -> shown(main) instanceof GeneratedBiodata);
        // The progress timer stops with the generating screen's view.
        int progress = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(progress, bar.getProgress());
        assertEquals("Meera Rao", ((TextView) main.findViewById(R.id.txt_header)).getText());
        // Generating must keep the same bio id.
        assertEquals(bioId, application.getBioId());

        click(main, R.id.btnview);
        // The view button hands the PDF's URL over as the pdfurl extra; the file is fetched from
        // it to inspect its text.
        String pdfUrl = shadowOf(main).getNextStartedActivity().getStringExtra("pdfurl");
        byte[] served = new URL(pdfUrl).openStream().readAllBytes();
        try (PDDocument pdf = Loader.loadPDF(served)) {
            String text = new PDFTextStripper().getText(pdf);
            // The extracted text is the assertion message, so a failure shows what the PDF did
            // contain.
            assertTrue(text, text.contains("Floral") && text.contains("Meera Rao") && text.contains("12 Lake Road"));
        }

        click(main, R.id.btndownload);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Download Completed", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // The file name is the URL's last path segment, as in .../files/biodata-5-9.pdf giving
        // biodata-5-9.pdf, under a BioData folder in external storage.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "BioData"), pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        click(main, R.id.btnshare);
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());

        // Editing must keep both the bio id and the PDF URL on the application's info.
        click(main, R.id.btnedit);
        awaitSections(main);
        assertEquals(bioId, application.getBioId());
        assertEquals(pdfUrl, application.getInfo().pdf_url);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
        // Once generated, the biodata must be listed under completed, leaving no draft.
        waitFor(() -> application.getDashboard() != null && application.getDashboard().completed.size() == 1);
        assertEquals(0, application.getDashboard().draft.size());
        assertEquals(pdfUrl, application.getDashboard().completed.get(0).pdf_url);
    }

    @Test
    public void serverErrorsWhileGeneratingAndChoosing() {
        MainActivity main = signUp("Asha", "asha@example.com", "secret");
        UILApplication application = (UILApplication) main.getApplication();
        createNew(main, "Meera Rao", "meera@example.com");
        click(main, R.id.txt_choose);
        shown(main);
        RecyclerView grid = main.findViewById(R.id.rcv_template);
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Errors start only after the template list loaded and a row was selected, so only the
        // generate request fails.
        serverErrors(application);
        click(main, R.id.img_profiledone);
        waitFor(() -> "Something Went Wrong...".equals(snackbar(main)));
        // The failure stops the progress bar.
        ProgressBar bar = main.findViewById(R.id.progressBar);
        int progress = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(progress, bar.getProgress());

        // Two back presses lead from the failed generate back to the sections screen.
        main.onBackPressed();
        main.onBackPressed();
        awaitSections(main);
        click(main, R.id.txt_choose);
        shown(main);
        // The latest dialog is the one shown while templates load; the check waits until it has
        // closed.
        Dialog progressDialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !progressDialog.isShowing());
        assertTrue(shown(main) instanceof TemplateFragment);
        // With errors still on, the grid must have no rows.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rcv_template)).getChildCount());
    }
}
