/*
 * Shows an About text for the quiz whose title arrives in the intent extras, fetched from a URL
 * built from string resources and a stored id. onCreate sets up the header, border and footer ad,
 * then callService starts the request with this activity as listener. OnJsonResponse parses the
 * reply, keeps the text in finalText and calls loadUI, which reveals the scroll view and shows the
 * text as HTML with tappable links. The same reply also feeds the footer ad, which opens on tap
 * only when a network is available.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.AdsDTO;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;

/**
 * 
 * The AboutSaulsActivity class extends BaseActivity
 * 
 * This class is used to display the about sauls information.
 * 
 * 
 */
public class AboutSaulsActivity extends BaseActivity implements JsonListener, View.OnClickListener {
	
	/**
	 * Holds the description from the last element of the aboutsaulsquiz array; stays null until a
	 * reply with status true carries that array.
	 */
	private String finalText;
	private AdsDTO adsDTO =null;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_sauls);
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this,(AdBlock) findViewById(R.id.footer));
		
		//analytics implementation
		screenNamesAnalytics(getString(R.string.aboutsaulsactivity));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleForActivity((TextView) findViewById(R.id.sauls_leader_header), getString(R.string.about_sauls) + " " + bundle.getString(getString(R.string.quiz_title_bundle)));
		}

		callService();

	}

	public void callService() {

		// The URL is base_url, then about_sauls_url_text, then slash_url, then the preference
		// stored under the key named by R.string.id; if none is stored, the URL ends with an empty
		// id.
		String serviceUrl = getString(R.string.base_url) + getString(R.string.about_sauls_url_text) + getString(R.string.slash_url)
				+ PreferenceConnector.readString(AboutSaulsActivity.this, getString(R.string.id), "");

		hitCallService(serviceUrl, this);
	}

	/**
	 * This method is used to load UI details
	 */
	public void loadUI() {
		((ScrollView) findViewById(R.id.scroll_about)).setVisibility(View.VISIBLE);
		TextView aboutSaulsTV = (TextView) findViewById(R.id.general_info);

		// finalText is passed to setTextViewHTML; the LinkMovementMethod set next makes link spans
		// in the TextView respond to taps.
		CommonMethods.setTextViewHTML(this, aboutSaulsTV, finalText);

		aboutSaulsTV.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/********************************* Implement JsonListener Methods ***************************************************/

	@Override
	public void OnJsonResponse(String json) {

		try {
			JSONObject jObj = new JSONObject(json);

			if (jObj.has("quiz")) {

				JSONObject aboutSaulsObj = jObj.getJSONObject("quiz");
				boolean status = false;
				String message = "";

				if (aboutSaulsObj.has("status"))
					status = aboutSaulsObj.getBoolean("status");

				if (aboutSaulsObj.has("message"))
					message = aboutSaulsObj.getString("message");

				if (status) {

					if (aboutSaulsObj.has("aboutsaulsquiz")) {
						JSONArray array = aboutSaulsObj.getJSONArray("aboutsaulsquiz");

						if (array != null) {

							// Each pass overwrites finalText, so with several elements only the
							// last description is shown.
							for (int i = 0, l = array.length(); i < l; i++) {

								JSONObject cObj = array.getJSONObject(i);
								finalText = cObj.getString("description").trim();
							}
						}
					}

					// The UI is skipped when the text is missing, empty or the literal string
					// null, so the scroll view stays hidden.
					if (finalText != null && !finalText.equals("null") && finalText.length() > 0 && !finalText.equals("")) {
						loadUI();
					}

				} else {

					// message stays empty when the reply has no message field.
					CustomToast.customToast(AboutSaulsActivity.this, message);

				}

			} else {
				CustomToast.customToast(this, getResources().getString(R.string.try_again));
			}
			
			//Tumble ads functionality
			adsDTO = dynamicAdsDisplay(jObj, getString(R.string.ads_tumble_log), adsDTO);

		} catch (JSONException e) {
			Logger.getLogger(AboutSaulsActivity.class.getName()).log(Level.SEVERE, null, e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(AboutSaulsActivity.this)) {
				CommonMethods.onAdClicked(AboutSaulsActivity.this, adsDTO);
			}
			break;
		}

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
