/*
 * Application subclass that keeps in-memory values shared by the app's screens: a share-success
 * flag, a post title and description, a downtime flag and an ads JSON object. It also builds
 * configured analytics trackers. These fields are plain members with no persistence, so they reset
 * whenever the process restarts.
 */
package org.obratix.commonutils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;
import org.obratix.nysconservativeparty.R;

public class AppLifeCycleStorage extends Application {
	private boolean fbShareSuccess;
	private String fbPostTitle, fbPostDesc;
	private String downtimeFlag;
	private JSONObject adsJsonObject;

	public JSONObject getAdsJsonObject() {
		return adsJsonObject;
	}

	public void setAdsJsonObject(JSONObject adsJSONObject) {
		this.adsJsonObject = adsJSONObject;
	}

	public boolean isFbShareSuccess() {
		return fbShareSuccess;
	}

	public void setFbShareSuccess(boolean fbShareSuccess) {
		this.fbShareSuccess = fbShareSuccess;
	}

	public String getPostTitle() {
		return fbPostTitle;
	}

	public void setPostTitle(String postTitle) {
		this.fbPostTitle = postTitle;
	}

	public String getPostDesc() {
		return fbPostDesc;
	}

	public void setPostDesc(String postDesc) {
		this.fbPostDesc = postDesc;
	}

	public String getDowntimeFlag() {
		return downtimeFlag;
	}

	public void setDowntimeFlag(String downtimeFlag) {
		this.downtimeFlag = downtimeFlag;
	}

	/**
	 * Each call makes a new Tracker from the shared GoogleAnalytics instance and does not cache
	 * it. The tracker is named with the upper-cased organisation name, uses a 300-second session
	 * timeout and reports the version string from resources, so callers should keep the one they
	 * receive.
	 */
	public synchronized Tracker getTracker(String trackerID) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.newTracker(trackerID);
		tracker.setAppName(getString(R.string.organisation_name).toUpperCase());
		tracker.setSessionTimeout(300);
		tracker.setAppVersion(getString(R.string.tracker_version));
		return tracker;
	}
}
