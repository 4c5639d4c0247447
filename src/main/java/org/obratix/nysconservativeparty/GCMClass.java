package org.obratix.nysconservativeparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.PreferenceConnector;

/**
 * This class registers the device with the google server and stores the registration id.
 */
public class GCMClass {
    private GoogleCloudMessaging gcm;
    private Activity ctx;
    /**
     * Static, so every instance shares one value. It is overwritten both by the stored id and by
     * each background registration.
     */
    public static String registrationID="";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean isUpdateImplemented;


    /**
     * When updateStatus is true, ctx must be a DashboardActivity, because onPostExecute casts it.
     */
    public GCMClass(Activity ctx,boolean updateStatus){
        this.ctx=ctx;
        isUpdateImplemented = updateStatus;
    }

    /**
     * This is a public method which call to obtain registration id if user does not have one otherwise it uses the last saved id.
     */
    public void registerOnGCM(){
        // Registration is attempted only when Play services is available; otherwise a toast is
        // shown.
        if (checkGooglePlayServices(ctx)) {
            try{
                gcm = GoogleCloudMessaging.getInstance(ctx);
                registrationID = getRegistrationID(ctx);
                // An empty stored id triggers a network registration; a stored id is reused as is.
                if (registrationID.equals("")){
                    registerInBackground();
                }
            }catch(Exception e){
                Logger.getLogger(GCMClass.class.getName()).log(Level.SEVERE, null, e);
            }
        } else{
            CustomToast.customToast(ctx,ctx.getString(R.string.device_not_supported));
        }
    }

    /**
     * Always registers again, skipping the Play services check and the stored id.
     */
    public void updateRegistrationID(){
        gcm = GoogleCloudMessaging.getInstance(ctx);
        registerInBackground();
    }


    /**
     * This method gets registration id from application shared preferences. If registration id does not exist in application shared preferences it returns empty string.
     */
    private String getRegistrationID(Context context) {
        String registration_id = PreferenceConnector.readString(context, context.getString(R.string.key_registration_id), "");
        if (registration_id.equals(""))
            return "";
        // Writes the static field.
        this.registrationID = registration_id;
        CommonMethods.logInfo("Registration id found");
        return registrationID;
    }

    /**
     * This method register gcm in asynctask and save registration id in application shared preferences locally
     */
    private void registerInBackground() {
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // Runs on the UI thread even when registration threw; registrationID then keeps
                // its previous value.
                if(isUpdateImplemented)
                    ((DashboardActivity)ctx).updateNotificationOnServer();
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(ctx);
                    }
                    // register blocks on the network, so it runs here on a background thread.
                    // project_id is passed as the sender id.
                    registrationID=gcm.register(ctx.getString(R.string.project_id));
                    // The id is saved only when register succeeds, since an exception skips this
                    // write.
                    PreferenceConnector.writeString(ctx, ctx.getString(R.string.key_registration_id), registrationID);
                } catch (Exception e) {
                    Logger.getLogger(GCMClass.class.getName()).log(Level.SEVERE, null, e);
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * This method checks gcm is allowed to play on current device or not.
     */
    public boolean checkGooglePlayServices(Activity ctx ) {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            // The error dialog is shown only for these three codes. Every other non-success code
            // just returns false.
            if (resultCode == ConnectionResult.SERVICE_MISSING || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || resultCode == ConnectionResult.SERVICE_DISABLED) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, ctx ,1 );
                dialog.show();
            }  return false;
        }
        return true;
    }

}
