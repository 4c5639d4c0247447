package org.obratix.threads;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;

/**
 * Posts an ad view or click report (built by PostAdsStatus) to the URL given to execute; the
 * reply is ignored.
 */
public class AdPostHttpThread extends AsyncTask<String, Void, Void> {

    private final Context context;
    private final JSONObject jsonObject;

    public AdPostHttpThread(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (CommonMethods.isNetworkAvailable(context)) {
            CommonMethods.sendJsonTOServer(params[0], jsonObject);
        }
        return null;
    }
}
