/*
 * Runs one HTTP request off the main thread: doInBackground posts the stored JSON body when one
 * was given, otherwise performs a GET, using the URL passed to execute. onPreExecute opens a
 * progress dialog, and onPostExecute closes it after handing the result to the JsonListener on the
 * main thread. On a missing or non-200 response the listener is still called, with the
 * on_network_stop string, so listeners must cope with that text.
 */
package org.obratix.threads;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.dto.ResponseDTO;
import org.obratix.nysconservativeparty.R;

/**This is  Async Task class.
 It provide service call.
 Implement JsonListener to get Json Response.
 */
public class HttpConnectThread extends AsyncTask<String, Integer,ResponseDTO> {

    /**
     * Opened in onPreExecute and closed in onPostExecute.
     */
    private Dialog dialog = null;
    private JsonListener jsonListener;
    private Context context;
    private JSONObject jsonObject;
    /**
     * Casts the context to JsonListener; if the cast fails the exception is logged and no field is
     * set, since the cast comes first.
     */
    public HttpConnectThread(Context con, JSONObject jsonObject) {
        try {

            jsonListener = (JsonListener) con;
            this.context = con;
            this.jsonObject = jsonObject;

        } catch (Exception e) {
            Logger.getLogger(HttpConnectThread.class.getName()).log(Level.SEVERE,
                    null, e);
        }
    }

    /**
     * Takes the listener separately, so the context need not implement JsonListener.
     */
    public HttpConnectThread(Context con, JSONObject jsonObject, JsonListener jsonListener) {
        try {

            this.jsonListener = jsonListener;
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
        dialog = CommonMethods.getProgressDialog(context, context.getString(R.string.loading_text));
    }

    /** Do Service call in this method.Get Response class and send  ResponseDTO.**/
    @Override
    protected ResponseDTO doInBackground(String... params) {
        ResponseDTO responseDTO=null;
        // Offline, null is returned and onPostExecute takes the failure path.
        if (CommonMethods.isNetworkAvailable(context)) {
            try {
                if (jsonObject != null) {
                    // Only the first execute argument is used as the URL.
                    responseDTO = CommonMethods.sendJsonTOServer(params[0], jsonObject);
                } else {
                    responseDTO = CommonMethods.getJsonFromServer(params[0]);
                }
                // The InterruptedException catch covers this 1 ms sleep; an interrupt keeps the
                // response already fetched.
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                Logger.getLogger(HttpConnectThread.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
        }
        return responseDTO;
    }

    /** Using jsonListener.OnJsonResponse() to get ResponseDTO and return to Activity ,Dialog Dismiss.**/
    @Override
    protected void onPostExecute(ResponseDTO response) {
        super.onPostExecute(response);
        // A 200 with an empty body only shows a toast; the listener is not called.
        if (response!= null && response.getStatusCode() == 200){
            if (response.getResponseData() != null && !response.getResponseData().equals("")) {
                jsonListener.OnJsonResponse(response.getResponseData());
            }
            else{
                CustomToast.customToast(context, context.getString(R.string.network_error));
            }
        }else{
            // The listener receives this string in place of JSON, followed by a retry toast.
            jsonListener.OnJsonResponse(context.getString(R.string.on_network_stop));
            CustomToast.customToast(context, context.getString(R.string.try_again));

        }
        // Reached on every outcome, so the dialog closes whatever the result.
        dialog.dismiss();
    }

    /**
     * After a cancel AsyncTask calls this instead of onPostExecute, so the listener gets nothing.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

    }
}
