/*
 * Opens settings from the menu and follows its terms and notifications links, each time starting
 * the target activity with the intent settings started. Checkboxes on the notifications screen are
 * compared by index with the seed's settings.notifications array, so the boxes must keep the
 * array's order. Saving writes server.data.store("settings") under the user's Authid. A cancelled
 * result handed back to settings must make the next visit show the saved choices. The second test
 * removes the user from server.data.users and expects a message and an empty choices screen.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.nysconservativeparty.NotificationsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.TermsAndConditionsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the version, the terms and the notification choices. */
public class SettingsTest extends AppTest {

    /**
     * The index-th child of container_cb, cast to CheckBox. A child of another type throws
     * ClassCastException, and an index past the end yields null.
     */
    private static CheckBox box(Activity notifications, int index) {
        return (CheckBox) ((ViewGroup) notifications.findViewById(R.id.container_cb)).getChildAt(index);
    }

    @Test
    public void showsVersionAndTermsAndStoresTheNotificationChoices() throws Exception {
        String authId = registerUser("12345").getString("Authid");
        JSONObject seed = server.data.seed.getJSONObject("settings");
        JSONArray modules = seed.getJSONArray("notifications");
        Activity activity = openMenu("settings");
        // Compared with a fixed label, so any change to the app's version string breaks this
        // check.
        assertEquals("Version 1.0", text(activity, R.id.app_version));

        click(activity.findViewById(R.id.terms_rl));
        Activity terms = start(TermsAndConditionsActivity.class, nextStarted(activity));
        assertEquals(seed.getString("termsandconditions"), text(terms, R.id.terms_text));

        click(activity.findViewById(R.id.notification_rl));
        Intent choices = nextStarted(activity);
        Activity notifications = start(NotificationsActivity.class, choices);
        // Exactly one box per module, with no extras.
        assertEquals(modules.length(), ((ViewGroup) notifications.findViewById(R.id.container_cb)).getChildCount());
        for (int i = 0; i < modules.length(); i++) {
            assertEquals(modules.getJSONObject(i).getString("modulename"), box(notifications, i).getText().toString());
            assertEquals(modules.getJSONObject(i).getBoolean("enable"), box(notifications, i).isChecked());
        }
        CheckBox all = notifications.findViewById(R.id.all_above_cb);
        // Ticking "all above" must check every module box.
        click(all);
        for (int i = 0; i < modules.length(); i++) {
            assertTrue(box(notifications, i).isChecked());
        }
        // unchecking one clears "all" and leaves the others checked
        click(box(notifications, 0));
        assertFalse(all.isChecked());
        assertTrue(box(notifications, 1).isChecked());
        click(notifications.findViewById(R.id.save_button));
        assertEquals("Notification settings saved", lastToast());
        // The store is keyed first by authId and then by module name, so the unchecked first
        // module must be stored as false.
        assertFalse(server.data.store("settings").getJSONObject(authId).getBoolean(modules.getJSONObject(0).getString("modulename")));

        // back on settings, the reload hands the stored choices to the next visit
        shadowOf(activity).receiveResult(choices, Activity.RESULT_CANCELED, null);
        idle();
        click(activity.findViewById(R.id.notification_rl));
        notifications = start(NotificationsActivity.class, nextStarted(activity));
        assertFalse(box(notifications, 0).isChecked());
        // Box 0 keeps the saved false value and box 2 stays checked, which needs at least three
        // modules in the seed.
        assertTrue(box(notifications, 2).isChecked());
    }

    @Test
    public void aUserTheServerDoesNotKnowGetsItsMessageAndNoChoices() throws Exception {
        // registerUser's reply carries the Authid that keys the user in server.data.users.
        // Removing that entry leaves a registered device the server no longer knows.
        server.data.users.remove(registerUser("12345").getString("Authid"));
        Activity activity = openMenu("settings");
        assertEquals("Unknown user", lastToast());
        click(activity.findViewById(R.id.notification_rl));
        Activity notifications = start(NotificationsActivity.class, nextStarted(activity));
        assertEquals(0, ((ViewGroup) notifications.findViewById(R.id.container_cb)).getChildCount());
        // Fails if either the "all above" box or the save button is shown.
        assertFalse(notifications.findViewById(R.id.all_above_cb).isShown() || notifications.findViewById(R.id.save_button).isShown());
    }
}
