/*
 * Settings screen that fetches the user's settings once the host activity exists, keeps the terms
 * text and notifications array from the reply, and passes them on when their rows are tapped. The
 * request goes out through HttpConnectThread with this fragment as listener; OnJsonResponse hands
 * the body to loadContent, which also fills the ad footer. Any result from a screen started for a
 * result triggers a fresh fetch.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.AdsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.NotificationsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.TermsAndConditionsActivity;
import org.obratix.threads.HttpConnectThread;

public class SettingsFragment extends BaseFragment implements JsonListener,
		View.OnClickListener {

	/**
	 * Used when opening notifications; onActivityResult refetches without comparing it.
	 */
	private final int requestCode = 1111;
	private AdsDTO adsDTO = null;
	/**
	 * Both stay null until a reply with a true status supplies them, and keep their last values
	 * afterwards.
	 */
	private JSONArray notificationsArray = null;
	private String terms;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		callService();
		screenNamesAnalytics(getString(R.string.settings_ga));
		adBlock = (AdBlock) activity.findViewById(R.id.footer);
		adBlock.footerLayout();
		adBlock.setOnClickListener(this);

		RelativeLayout notification_rl = (RelativeLayout) activity
				.findViewById(R.id.notification_rl);
		RelativeLayout terms_rl = (RelativeLayout) activity
				.findViewById(R.id.terms_rl);
		TextView versionName = (TextView) activity
				.findViewById(R.id.app_version);
		// Label reads "Version " followed by the name CommonMethods returns.
		versionName.setText("Version "
				+ CommonMethods.getAppVersionName(activity));

		notification_rl.setOnClickListener(this);
		terms_rl.setOnClickListener(this);
	}

	/**
	 * Requests the user settings from the server.
	 */
	private void callService() {
		if (CommonMethods.isNetworkAvailable(activity)) {
			// Same id, auth id and groups parts as other requests, joined here with a literal "/";
			// unset preferences become empty segments.
			String url = getString(R.string.base_url)
					+ getString(R.string.user_settings_url) + "/"
					+ PreferenceConnector.readString(activity, getString(R.string.id), "") + "/"
					+ PreferenceConnector.readString(activity, getString(R.string.auth_id), "")
					+ getString(R.string.groups_key)
					+ PreferenceConnector.readString(activity, getString(R.string.groups), "");

			httpConnectThread = new HttpConnectThread(getActivity(), null, this);
			httpConnectThread.execute(url);
		} else {
			CustomToast.customToast(activity, getString(R.string.network_unavailable));
		}
	}

	@Override
	public void OnJsonResponse(String response) {
		loadContent(response);
	}

	/**
	 * loading all the data
	 * 
	 * @param jsonData the settings response
	 */
	private void loadContent(String jsonData) {
		JSONObject object;
		try {
			object = new JSONObject(jsonData);
			// Without "usersettings" or "status", nothing here changes. With a false status, terms
			// and notificationsArray also keep whatever an earlier response set.
			if (object.has("usersettings")) {
				JSONObject settingsObject = object.getJSONObject("usersettings");
				if (settingsObject.has("status")) {
					boolean status = settingsObject.getBoolean("status");
					if (status) {
						if (settingsObject.has("termsandconditions"))
							terms = settingsObject
									.getString("termsandconditions");
						if (settingsObject.has("notifications"))
							notificationsArray = settingsObject.getJSONArray("notifications");
					} else {

						if (settingsObject.has("message")) {
							String message = settingsObject.getString("message");
							CustomToast.customToast(activity, message);
						}
					}
				}
			}
			// Ads are read whatever the settings status. Without them the footer is hidden, while
			// adsDTO keeps any earlier value for the footer click.
			if (object.has("ads")) {
				adsDTO = AdsJsonParser.getInstance().getBlogAds(activity,
						object.getJSONObject("ads"),
						activity.getString(R.string.ads_settings_screen));
				AdsModule.getInstance().setAdsToDisplay(activity, adsDTO, adBlock);
			} else {
				adBlock.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
            // A malformed reply only logs and shows a retry toast; fields already assigned before
            // the error keep their new values.
            Logger.getLogger(SettingsFragment.class.getName()).log(Level.SEVERE,
                    null, e);
            CustomToast.customToast(activity, activity.getString(R.string.try_again));
        }
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(activity)) {
				CommonMethods.onAdClicked(activity, adsDTO);
			}
			break;
		case R.id.notification_rl:
			intent = new Intent(activity, NotificationsActivity.class);
			// Concatenating with "" sends the array's JSON text, or the text "null" if nothing has
			// loaded yet.
			intent.putExtra(getString(R.string.notification_data), notificationsArray + "");
			startActivityForResult(intent, requestCode);
			break;
		case R.id.terms_rl:
			intent = new Intent(activity, TermsAndConditionsActivity.class);
			// terms may be null if no successful reply has arrived.
			intent.putExtra(getString(R.string.terms_data), terms);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches on every returning result, whatever the request or result code.
		callService();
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
