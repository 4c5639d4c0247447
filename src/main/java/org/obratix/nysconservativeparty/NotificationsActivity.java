/*
 * Builds a notification opt-in screen from a JSON array passed in the launching intent, one
 * checkbox per module, plus a master checkbox that sets them all. onCreate fills the checkbox list
 * through loadNotifications before wiring the master box. With no extras, or nothing parsed, the
 * master box and save button are hidden. Saving posts the user and organisation ids with each
 * checkbox label mapped to its checked state through HttpConnectThread. OnJsonResponse shows the
 * server's message as a toast.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

public class NotificationsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, JsonListener {

    private ArrayList<CheckBox> checkBoxArrayList = null;
    private CheckBox all_cb;
    /**
     * Set while a child checkbox is clearing the master box, so the master's own callback skips
     * pushing that unchecked state onto every child.
     */
    private boolean restrictCallBack = false;
    private Button save_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Header headerView = (Header) findViewById(R.id.header);
        headerDisplay(headerView);
        View vBorder = findViewById(R.id.border_view);
        boarderDisplay(vBorder);
        screenNamesAnalytics(getString(R.string.notificationsactivity));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String data = extras.getString(getString(R.string.notification_data));

            // Child listeners are attached before setChecked(true) runs, so callbacks fire here
            // while all_cb is still null. This works only because the default branch touches
            // all_cb when unchecking.
            loadNotifications(data);
        }

        //set as all cb
        all_cb = (CheckBox) findViewById(R.id.all_above_cb);
        save_button = (Button) findViewById(R.id.save_button);
        save_button.setOnClickListener(this);
        all_cb.setOnCheckedChangeListener(this);

        // The list stays null without extras and is empty for an empty or unparsable array; either
        // way nothing can be toggled or saved.
        if(checkBoxArrayList == null || checkBoxArrayList.size() == 0){
            all_cb.setVisibility(View.GONE);
            save_button.setVisibility(View.GONE);
        }
    }

    private void loadNotifications(String data) {

        try {
            // Created before parsing, so a JSONException still leaves an empty, non-null list.
            checkBoxArrayList = new ArrayList<>();

            JSONArray array = new JSONArray(data);
            if (array != null) {
                int len = array.length();
                LinearLayout layout_cb = (LinearLayout) findViewById(R.id.container_cb);
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < len; i++) {
                    View view = inflater.inflate(R.layout.notifications_item, null);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.notification_cb);
                    checkBox.setOnCheckedChangeListener(this);
                    JSONObject navmodObj = array.getJSONObject(i);
                    // A missing or false "enable" leaves the box unchecked. A missing "modulename"
                    // keeps the layout's default text, which later becomes the key sent in
                    // onClick.
                    if (navmodObj.has("enable")) {
                        if (navmodObj.getBoolean("enable")) {
                            checkBox.setChecked(true);
                        }
                    }
                    if (navmodObj.has("modulename")) {
                        checkBox.setText(navmodObj.getString("modulename"));
                    }

                    checkBoxArrayList.add(checkBox);

                    layout_cb.addView(view);
                }

            }


        } catch (JSONException e) {
            Logger.getLogger(NotificationsActivity.class.getName()).log(Level.SEVERE, null, e);

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {

            // Checking or unchecking the master sets every child. Each child that is unchecked
            // re-enters the default branch and clears the master, which is already off, so that
            // call does not fire again.
            case R.id.all_above_cb:
                if (!restrictCallBack) {
                    for (CheckBox check : checkBoxArrayList) {
                        check.setChecked(isChecked);
                    }

                    restrictCallBack = false;
                }
                break;

            default:
                // Unchecking any child clears the master while restrictCallBack is set, so the
                // other children keep their state. Checking a child never re-checks the master,
                // even when all children end up checked.
                if (!isChecked) {
                    restrictCallBack = true;
                    all_cb.setChecked(false);
                }
                restrictCallBack = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {

        JSONObject jobsendNotification = new JSONObject();
        try {
            jobsendNotification.put("UserID", PreferenceConnector.readString(this, getString(R.string.auth_id), ""));
            jobsendNotification.put("Pushnotification", "true");
            jobsendNotification.put("Version", "v3");
            jobsendNotification.put("OrgId", PreferenceConnector.readString(this, getString(R.string.id), ""));
            // Keys are the checkbox labels and values are "true"/"false" strings; two modules with
            // the same label collapse into one key, and the later checkbox wins.
            for (CheckBox checkBox : checkBoxArrayList) {
                jobsendNotification.put(checkBox.getText() + "", checkBox.isChecked() + "");

            }

        } catch (JSONException e) {
            Logger.getLogger(NotificationsActivity.class.getName()).log(Level.SEVERE, null, e);

        }

        httpConnectThread = new HttpConnectThread(this, jobsendNotification);
        httpConnectThread.execute(new String[]{getString(R.string.base_url) + getString(R.string.user_settings_url)});

        CommonMethods.logInfo(jobsendNotification.toString());

    }

    @Override
    public void OnJsonResponse(String result) {
        try {
            JSONObject response = new JSONObject(result);

            if (response.has("status")) {
                boolean status = response.getBoolean("status");
            }
            // Only the message is acted on. An unparsable reply shows the try-again toast instead.
            if (response.has("message")) {
                String message = response.getString("message");

                CustomToast.customToast(this, message);
            }
        } catch (JSONException e) {

            Logger.getLogger(NotificationsActivity.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(this, getString(R.string.try_again));

        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1111 lets the launching activity tell that this screen was left with the
        // back button.
        setResult(1111);
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
