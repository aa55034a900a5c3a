package com.welrivel.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.welrivel.biodata.activity.ForgotPassword;
import com.welrivel.biodata.activity.InformActivitty;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.controller.UILApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void signUpThenSignInAgainAndRefusals() {
        MainActivity main = signUp("Asha", "asha@example.com", "secret");
        // The name given at sign-up must be the one kept as the application's user.
        assertEquals("Asha", ((UILApplication) main.getApplication()).getmUser().username);

        RegisterActivity register = launch();
        type(register, R.id.edt_email, "asha@example.com");
        type(register, R.id.edt_password, "wrong");
        click(register, R.id.btnsignin);
        waitFor(() -> snackbar(register) != null);
        assertEquals("Invalid email or password", snackbar(register));
        // A refused sign-in keeps the screen open for another try.
        assertFalse(register.isFinishing());

        type(register, R.id.edt_password, "secret");
        click(register, R.id.btnsignin);
        // A correct password must start MainActivity and finish the sign-in screen.
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());

        RegisterActivity invalid = launch();
        type(invalid, R.id.edt_name, "Ravi");
        type(invalid, R.id.edt_email, "not-an-email");
        type(invalid, R.id.edt_password, "pw");
        click(invalid, R.id.btnsignup);
        // The bad email is reported first; once it is fixed, the emptied name is caught next.
        assertEquals("Please Enter Valid Email", snackbar(invalid));
        type(invalid, R.id.edt_email, "ravi@example.com");
        type(invalid, R.id.edt_name, "");
        click(invalid, R.id.btnsignup);
        assertEquals("Please Enter Your Name", snackbar(invalid));
        waitFor(() -> true);
        // Neither refused sign-up may have started any activity.
        assertNull(shadowOf(invalid).getNextStartedActivity());
    }

    @Test
    public void recoveryForKnownAndUnknownEmail() {
        signUp("Asha", "asha@example.com", "secret");
        RegisterActivity register = launch();
        click(register, R.id.txt_forgot);
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, nextStarted(register)).setup().get();

        type(forgot, R.id.edt_username, "nobody@example.com");
        click(forgot, R.id.btnforgot);
        // The wait ends only on a message other than the email format refusal, so it waits for the
        // answer about the unknown account.
        waitFor(() -> snackbar(forgot) != null && !snackbar(forgot).equals("Please Enter Valid Email"));
        assertEquals("No account is registered with this email", snackbar(forgot));

        type(forgot, R.id.edt_username, "asha@example.com");
        click(forgot, R.id.btnforgot);
        InformActivitty inform = Robolectric.buildActivity(InformActivitty.class, nextStarted(forgot)).setup().get();
        // Only the known email leaves a recovery request behind.
        assertEquals("asha@example.com", server.recoveryRequests.get(0));
        click(inform, R.id.txt_backsign);
        Intent back = shadowOf(inform).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), back.getComponent().getClassName());

        serverErrors((UILApplication) forgot.getApplication());
        // A new screen is built because the first one has moved on to InformActivitty.
        ForgotPassword failing = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(failing, R.id.edt_username, "asha@example.com");
        answered(failing, R.id.btnforgot, false);
        assertEquals("Something Went Wrong...", snackbar(failing));
        // The failing attempt must add no recovery request, so the count stays at the one from the
        // known email.
        assertEquals(1, server.recoveryRequests.size());
    }

    @Test
    public void aNewerSignInElsewhereEndsThisSession() throws Exception {
        MainActivity main = signUp("Asha", "asha@example.com", "secret");
        createNew(main, "Meera", "meera@example.com");
        openSection(main, 0);
        // Signing the same account in directly against login.php leaves the app's session behind
        // the newest one, so the save below is expected to meet the session-expired alert.
        post("login.php", "{\"UserEmail\":\"asha@example.com\",\"Password\":\"secret\"}");
        type(main, R.id.edt_mobile, "9876543210");
        type(main, R.id.edt_address, "12 Lake Road");
        click(main, R.id.img_profiledone);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your session has expired, please sign in again",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent signIn = nextStarted(main);
        assertEquals(RegisterActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen must be started with FLAG_ACTIVITY_CLEAR_TASK, checked by masking the
        // flags, and MainActivity must finish.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }
}
