/*
 * Shows the splash layout for two seconds, then opens the dashboard if the stored registration
 * flag is set, or the registration screen otherwise, and finishes itself. Crash reporting is
 * started before anything else.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.obratix.commonutils.PreferenceConnector;

/**
 * This class is used to display splash screen.
 */
public class SplashScreenActivity extends BaseActivity {
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * The delayed launch is posted on this handler so that onDestroy can cancel it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Crash Analytics
        Fabric.with(this, new Crashlytics());

        //Set Layout to Activity
        setContentView(R.layout.activity_splash_screen);

        //Read the registration status
        final boolean registrationStatus = PreferenceConnector.readBoolean(this, getString(R.string.reg_status), false);

        // The flag is read once before the delay, so a change during the wait does not change
        // which screen opens. finish keeps the splash out of the back stack.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (registrationStatus) {
                    Intent intent = new Intent(SplashScreenActivity.this, DashboardActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, RegistrationActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the delay opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
