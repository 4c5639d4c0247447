package org.obratix;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.db.DBHandler;
import org.obratix.dto.CategoriesData;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app server's stand-in runs in-process on base_url's port, AsyncTasks run
 * at once on the thread that starts them, and each test starts with an empty offline cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A device has an ANDROID_ID, which the registration sends; the host has none of its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        Field db = DBHandler.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String str(int id) {
        return app.getString(id);
    }

    /** Registers a user with the stand-in as the registration screen does, and stores what the app keeps. */
    protected JSONObject registerUser(String zip) throws Exception {
        JSONObject body = new JSONObject()
                .put(str(R.string.app_id), "gcm-" + zip)
                .put(str(R.string.gender), "M")
                .put(str(R.string.year_of_birth), "1980")
                .put(str(R.string.zip_code), zip)
                .put(str(R.string.OrgId), str(R.string.org_id))
                .put(str(R.string.app_platform), str(R.string.android))
                .put(str(R.string.app_version), 1)
                .put(str(R.string.device_id), "device-" + zip)
                .put("Version", "v3");
        JSONObject reply = new JSONObject(CommonMethods.sendJsonTOServer(
                str(R.string.base_url) + str(R.string.registration_url), body).getResponseData());
        PreferenceConnector.writeString(app, str(R.string.id), str(R.string.org_id));
        PreferenceConnector.writeString(app, str(R.string.auth_id), reply.getString("Authid"));
        PreferenceConnector.writeString(app, str(R.string.groups), reply.getString("groups"));
        PreferenceConnector.writeString(app, str(R.string.key_registration_id), "gcm-" + zip);
        PreferenceConnector.writeString(app, str(R.string.json_data), reply.toString());
        PreferenceConnector.writeBoolean(app, str(R.string.reg_status), true);
        return reply;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each item of a list or grid, read as a text. */
    @SuppressWarnings("unchecked")
    protected static <T> List<String> items(Activity activity, int listId, Function<T, String> text) {
        AdapterView<?> list = activity.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text.apply((T) list.getAdapter().getItem(i)));
        }
        return texts;
    }

    /** Takes the device off the network. */
    protected void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The text of the last toast, which CustomToast shows in its own view. */
    protected static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    /** Opens the dashboard as a registered user does, then taps the menu row of the given keyname. */
    protected DashboardActivity openMenu(String keyname) {
        DashboardActivity dashboard = start(DashboardActivity.class);
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (((CategoriesData) row.findViewById(R.id.menu_text).getTag()).getKeyName().equals(keyname)) {
                menu.performItemClick(row, i, i);
                idle();
                return dashboard;
            }
        }
        throw new AssertionError("no menu row " + keyname);
    }

    /** Answers the module's requests with a true status, the given message and an empty list. */
    protected void answerWithAnEmptyList(String module, String object, String list, String message) {
        server.route(module, r -> new JSONObject().put(object, new JSONObject().put("status", true)
                .put("message", message).put(list, new JSONArray())));
    }

    /** Makes the view of the shown screen again, as a return from the back stack does. */
    protected static void remakeShownView(Activity activity) {
        FragmentManager fragments = activity.getFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.container);
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
