/*
 * Checks the profile photo path end to end under Robolectric. After sign-up and a new biodata,
 * section 7 must be ProfilephotoFragment, and it must refuse to confirm while no photo is chosen.
 * A drawable PNG is then fed back through the content picker and confirmed. The stored biodata's
 * pi_uimage URL is downloaded and must match the picked file byte for byte, and the home tab's
 * single draft must carry that same URL.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;

import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;
import com.welrivel.biodata.fragment.ProfilephotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends AppTestBase {

    @Test
    public void pickedPhotoIsUploadedAndShownOnHome() throws Exception {
        MainActivity main = signUp("Asha", "asha@example.com", "secret");
        UILApplication application = (UILApplication) main.getApplication();
        createNew(main, "Meera", "meera@example.com");
        assertTrue(openSection(main, 7) instanceof ProfilephotoFragment);
        click(main, R.id.img_profiledone);
        assertEquals("Please Choose Photo", snackbar(main));

        // The same file is read into bytes here and handed to the picker below, so the download
        // has a known expected value.
        File picked = new File("src/main/res/drawable/roundcake.png");
        byte[] bytes = Files.readAllBytes(picked.toPath());
        click(main, R.id.btnpick);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the recorded pick request as a chooser would, with RESULT_OK and a file Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        click(main, R.id.img_profiledone);
        waitFor(() -> shown(main) instanceof CreateFragment);

        String url = stored(application, application.getBioId()).getAsJsonObject("biodata").get("pi_uimage").getAsString();
        assertArrayEquals(bytes, new URL(url).openStream().readAllBytes());

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
        // The new biodata is expected as the dashboard's only draft once home reloads it.
        waitFor(() -> application.getDashboard() != null && application.getDashboard().draft.size() == 1);
        assertEquals(url, application.getDashboard().draft.get(0).uimage);
    }
}
