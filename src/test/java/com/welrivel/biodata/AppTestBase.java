package com.welrivel.biodata;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.activity.RegisterActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;
import com.welrivel.biodata.model.User;
import com.welrivel.biodata.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in where the app's setting app_url points, and drives the app from its
 * launcher as a user would.
 */
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(new URL(RuntimeEnvironment.getApplication().getString(R.string.app_url)).getPort());
        server.start();
        // FileProvider keeps the folders it resolved, and each test has a storage folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the newest Snackbar on the screen, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return snackbar(activity.getWindow().getDecorView(), null);
    }

    private static String snackbar(View view, String newest) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            newest = ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            newest = snackbar(((ViewGroup) view).getChildAt(i), newest);
        }
        return newest;
    }

    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static RegisterActivity launch() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** Signs up from the launcher and opens the MainActivity that it starts. */
    protected static MainActivity signUp(String name, String email, String password) {
        RegisterActivity register = launch();
        type(register, R.id.edt_name, name);
        type(register, R.id.edt_email, email);
        type(register, R.id.edt_password, password);
        click(register, R.id.btnsignup);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(register)).setup().get();
    }

    /** Submits the bottom bar's new-biodata dialog. */
    protected static void submitNew(MainActivity main, String name, String email) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.createnew);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_email)).setText(email);
        dialog.findViewById(R.id.dialog_submit).performClick();
    }

    /** Creates a biodata through the bottom bar's dialog and waits for its section list. */
    protected static void createNew(MainActivity main, String name, String email) {
        submitNew(main, name, email);
        awaitSections(main);
    }

    /** Waits until the section list is shown with its biodata's detail read. */
    protected static void awaitSections(MainActivity main) {
        waitFor(() -> shown(main) instanceof CreateFragment && ((UILApplication) main.getApplication()).getInfo() != null);
    }

    /** Screens made from now on post where the stand-in answers 404, as a failing server would. */
    protected static void serverErrors(UILApplication application) {
        application.setAppUrl(application.getAppUrl().replace("/api/", "/gone/"));
    }

    /**
     * Taps the view that sends a request, leaves the screen first if asked (which detaches it, as a
     * turn of the device does), and waits until the answer is handled, which closes the request's
     * progress dialog.
     */
    protected static void answered(Activity activity, int id, boolean leave) {
        click(activity, id);
        Dialog progress = ShadowDialog.getLatestDialog();
        if (leave) {
            activity.onBackPressed();
        }
        waitFor(() -> !progress.isShowing());
    }

    /** Opens the section at the given place of CreateFragment's list. */
    protected static Fragment openSection(MainActivity main, int section) {
        RecyclerView options = main.findViewById(R.id.recv_option);
        options.scrollToPosition(section);
        waitFor(() -> options.findViewHolderForAdapterPosition(section) != null);
        options.findViewHolderForAdapterPosition(section).itemView.performClick();
        return shown(main);
    }

    protected static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Posts JSON to the stand-in, for what a test sets up beside the screen under test. */
    protected JsonObject post(String endpoint, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.app_url) + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The signed-in user's userId and a_code, as JSON members. */
    protected static String session(UILApplication application) {
        User user = application.getmUser();
        return "\"userId\":\"" + user.userid + "\",\"a_code\":\"" + user.authcode + "\"";
    }

    /** The biodata as the stand-in holds it, asked with the signed-in user's session. */
    protected JsonObject stored(UILApplication application, String bioId) throws Exception {
        return post("biodata_info.php", "{" + session(application) + ",\"b_id\":\"" + bioId + "\"}");
    }
}
