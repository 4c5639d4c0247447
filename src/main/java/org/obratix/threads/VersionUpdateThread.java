/*
 * Performs the same request flow as HttpConnectThread but shows no progress dialog, and it reports
 * to an IUpdateRegistrationIdCompleteListener taken from the context. Only a 200 response with a
 * non-empty body reaches listener.onSuccess; every other outcome shows a toast and leaves the
 * listener uncalled.
 */
package org.obratix.threads;

import android.content.Context;
import android.os.AsyncTask;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.IUpdateRegistrationIdCompleteListener;
import org.obratix.dto.ResponseDTO;
import org.obratix.nysconservativeparty.R;

/**This is  Async Task class.
 It provide service call.
 Uses IUpdateRegistrationIdCompleteListener to deliver the response.
 */
public class VersionUpdateThread extends AsyncTask<String, Integer,ResponseDTO> {

    /**
     * Set by casting the constructor's context; stays null if that cast fails.
     */
    private IUpdateRegistrationIdCompleteListener listener;
    private Context context;
    private JSONObject jsonObject;

    public VersionUpdateThread(Context con, JSONObject jsonObject) {
        try {

            // A failed cast is logged under HttpConnectThread's logger name, and context and
            // jsonObject stay unset.
            listener = (IUpdateRegistrationIdCompleteListener) con;
            this.context = con;
            this.jsonObject = jsonObject;

        } catch (Exception e) {
            Logger.getLogger(HttpConnectThread.class.getName()).log(Level.SEVERE,
                    null, e);
        }
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    /** Do Service call in this method.Get Response class and send  ResponseDTO.**/
    @Override
    protected ResponseDTO doInBackground(String... params) {
        ResponseDTO responseDTO=null;
        // Offline, null is returned and only the retry toast follows.
        if (CommonMethods.isNetworkAvailable(context)) {
            try {
                if (jsonObject != null) {
                    // A non-null body is posted; otherwise a GET is made to the first execute
                    // argument.
                    responseDTO = CommonMethods.sendJsonTOServer(params[0], jsonObject);
                } else {
                    responseDTO = CommonMethods.getJsonFromServer(params[0]);
                }
                // The 1 ms sleep is what the InterruptedException catch covers.
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                        null, ex);
            }
        }
        return responseDTO;
    }

    /** Passes the response data to listener.onSuccess().**/
    @Override
    protected void onPostExecute(ResponseDTO response) {
        super.onPostExecute(response);
        // A 200 with an empty body only shows the network error toast.
        if (response!= null && response.getStatusCode() == 200){
            if (response.getResponseData() != null && !response.getResponseData().equals("")) {
                listener.onSuccess(response.getResponseData());
            }
            else{
                CustomToast.customToast(context, context.getString(R.string.network_error));
            }
        }else{

            // Failures show a toast only; unlike HttpConnectThread, no error string is passed to
            // the listener.
            CustomToast.customToast(context, context.getString(R.string.try_again));

        }
    }

    /**
     * Only delegates; after a cancel, onSuccess is never called.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

    }
}
