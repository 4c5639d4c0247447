/*
 * Drives the splash and registration screens through Robolectric, using the AppTest helpers
 * (start, click, nextStarted, lastToast, registerUser) and the server's data. splashNext runs the
 * splash and returns the intent it fired, so a test can see where a new or registered user lands.
 * fill sets the form fields that the registration tests then submit. Each test reads its outcome
 * from a toast, the next started intent, a shown dialog or the server's users map.
 */
package org.obratix.nysconservativeparty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.commonutils.PreferenceConnector;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the registration screen, against the stand-in server. */
public class RegistrationTest extends AppTest {

    /**
     * Starts the splash and advances the main looper by three seconds of virtual time so its
     * delayed step runs. It then requires the splash to be finishing and returns the intent it
     * started.
     */
    private Intent splashNext() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void newUserStartsOnRegistrationAndRegisteredUserOnDashboard() throws Exception {
        // Before any registration the splash routes to registration. After registerUser("12345"),
        // a second splash run routes to the dashboard, so the choice follows the state that
        // registerUser leaves behind.
        assertEquals(RegistrationActivity.class.getName(), splashNext().getComponent().getClassName());
        registerUser("12345");
        assertEquals(DashboardActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void termsOpenInTheDialog() {
        RegistrationActivity activity = start(RegistrationActivity.class);
        click(activity.findViewById(R.id.termsAndCondition));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text must equal the termsconditions entry of the seed's columns object, so
        // the terms shown come from server data.
        assertEquals(server.data.seed.optJSONObject("columns").optString("termsconditions"),
                ((TextView) dialog.findViewById(R.id.terms_text)).getText().toString());
    }

    /**
     * Each boolean decides whether that part of the form is touched: gender taps the female option
     * and year taps the row at position 30 of the year list. Zip is always typed and terms always
     * set, so a later call overwrites both. Gender and year are left as they were when their flag
     * is false.
     */
    private void fill(RegistrationActivity activity, String zip, boolean gender, boolean year, boolean terms) {
        if (gender) {
            click(activity.findViewById(R.id.select_gender));
            click(activity.findViewById(R.id.gender_female));
        }
        if (year) {
            click(activity.findViewById(R.id.select_year));
            ListView years = activity.findViewById(R.id.year_listView);
            years.performItemClick(null, 30, 30);
        }
        ((EditText) activity.findViewById(R.id.zip_code)).setText(zip);
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(terms);
    }

    @Test
    public void registersAndOpensTheDashboardWithTheMenu() throws Exception {
        RegistrationActivity activity = start(RegistrationActivity.class);
        fill(activity, "12345-6789", true, true, true);
        click(activity.findViewById(R.id.start_using_app));

        assertEquals(str(R.string.registration_sucess), lastToast());
        Intent next = nextStarted(activity);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The auth id that registration saved in preferences is the key into the server's users
        // map, which links the stored record to this device.
        String authId = PreferenceConnector.readString(app, str(R.string.auth_id), "");
        JSONObject user = server.data.users.get(authId);
        assertEquals("F", user.getString(str(R.string.gender)));
        assertEquals("12345-6789", user.getString(str(R.string.zip_code)));

        DashboardActivity dashboard = start(DashboardActivity.class, next);
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        assertTrue(menu.getAdapter().getCount() > 10);
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        RegistrationActivity activity = start(RegistrationActivity.class);
        // Each submit breaks one rule: the first has no gender, the second a four-digit zip and
        // the third unchecked terms. Each must show its own toast.
        fill(activity, "12345", false, true, true);
        click(activity.findViewById(R.id.start_using_app));
        assertEquals(str(R.string.fields_cannot_be_empty), lastToast());

        fill(activity, "1234", true, true, true);
        click(activity.findViewById(R.id.start_using_app));
        assertEquals(str(R.string.zipcode_invalid), lastToast());

        fill(activity, "12345", true, true, false);
        click(activity.findViewById(R.id.start_using_app));
        assertEquals(str(R.string.accept_terms), lastToast());

        assertTrue(server.data.users.isEmpty());
        assertNull(nextStarted(activity));
    }

    @Test
    public void backAsksWhetherToClose() {
        RegistrationActivity activity = start(RegistrationActivity.class);
        // Back shows an alert whose title contains the app name instead of closing, and only the
        // alert's positive button finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains(str(R.string.app_name)));
        assertFalse(activity.isFinishing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
