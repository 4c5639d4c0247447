/*
 * Reports an ad view or click to the server. A JSON body holding the ad id as text and a code name
 * from resources is handed to AdPostHttpThread, which is executed with the base URL followed by
 * the ad-status path. The class is a lazily created singleton that keeps no state between calls.
 */
package org.obratix.commonutils;

import android.content.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.AdPostHttpThread;

public class PostAdsStatus {
	public static PostAdsStatus postAdsStatus = null;

	private PostAdsStatus() {

	}

	public static PostAdsStatus getInstance() {
		if (postAdsStatus == null) {
			postAdsStatus = new PostAdsStatus();
		}
		return postAdsStatus;
	}

	public void sendAdsStatus(Context context, int adId, AdPostType postType) {
		String postTypeName = "";
		// A post type other than viewed or clicked, including null, leaves CodeName as the initial
		// empty string, and the post is still sent.
		if (postType == AdPostType.POST_TYPE_VIEWED)
			postTypeName = context.getString(R.string.adviewed);
		else if (postType == AdPostType.POST_TYPE_CLICKED)
			postTypeName = context.getString(R.string.adclicked);
		try {
			JSONObject jrsObj = new JSONObject();
			// The int id is sent as a string, so 42 becomes "42".
			jrsObj.put("id", adId + "");
			jrsObj.put("CodeName", postTypeName);
			AdPostHttpThread adPostHttpThread = new AdPostHttpThread(context,
					jrsObj);
			adPostHttpThread.execute(context.getString(R.string.base_url)
					+ context.getString(R.string.post_ads_status_url));
		} catch (JSONException e) {
			// On a JSON failure the error is logged and no request is started.
			Logger.getLogger(PostAdsStatus.class.getName()).log(Level.SEVERE,
					null, e);
		}
	}
}
