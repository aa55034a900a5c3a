/*
 * Checks that starting from the launcher brings up UILApplication with its image loader and
 * Facebook SDK ready, then signs up through AppTestBase and expects MainActivity to open on
 * HomeFragment. It also reads the bottom bar's Settings label to check its text size and font
 * file.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherStartsTheAppAndMainOpensWithItsBottomBar() {
        // This launch only checks the start-up state; signUp below launches a RegisterActivity of
        // its own.
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof UILApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(FacebookSdk.isInitialized());

        MainActivity main = signUp("Asha", "asha@example.com", "secret");
        assertTrue(shown(main) instanceof HomeFragment);
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        ArrayList<View> labels = new ArrayList<>();
        bar.findViewsWithText(labels, "Settings", View.FIND_VIEWS_WITH_TEXT);
        // Dividing the pixel size by scaledDensity turns it back into sp, so 12 means a 12sp label
        // at any screen density; 0.01 absorbs float rounding.
        assertEquals(12f, ((TextView) labels.get(0)).getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);
        ShadowLegacyTypeface font = Shadow.extract(((TextView) labels.get(0)).getTypeface());
        assertEquals("fonts/Muli-SemiBold.ttf", font.getFontDescription().getFamilyName());
    }
}
