/*
 * Fetches the monthly prize details for the id stored in preferences and shows the prize
 * description, plus a swipeable pager of its videos and images with dot indicators. onCreate sets
 * up the header, border, ad footer and title, then calls callService. The reply arrives in
 * OnJsonResponse, which fills monthlyDescription and mediaList and calls loadUI. loadUI builds the
 * pager and one dot per page. onPageSelected later recolours those dots, so it depends on the
 * noOfPages and indicatorLayoutLL values that loadUI sets. Ads read from the same reply fill
 * adsDTO, which onClick hands on when the footer is tapped.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;

/**
 * 
 * SaulsMonthlyDetailsActivity :
 * 
 * Purpose : This is class file of monthly screen.
 *           it shows the monthly prize details with its media.
 * 
 * 
 */
public class SaulsMonthlyDetailsActivity extends BaseActivity implements
		JsonListener, View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Holds the page indicator dots; set in loadUI and read by onPageSelected to switch the active
	 * dot.
	 */
	private LinearLayout indicatorLayoutLL;

	/**
	 * Ad parsed from the reply by dynamicAdsDisplay; null until a reply has been parsed, and
	 * passed to onAdClicked on footer taps.
	 */
	private AdsDTO adsDTO = null;

	/**
	 * Pager pages in order, all videos first and then images; each entry carries either a video or
	 * an image, with the other set to empty text. It is never cleared here, so a later reply would
	 * append to it.
	 */
	private ArrayList<MediaDTO> mediaList = new ArrayList<MediaDTO>();

	/**
	 * Page count taken in loadUI; dots are drawn and updated only when it exceeds one.
	 */
	private int noOfPages = 0;

	/**
	 * HTML description text; it stays empty when the reply lacks it, and then the description view
	 * is left untouched.
	 */
	private String monthlyDescription = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sauls_monthly_details);

		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));
		titleForActivity((TextView) findViewById(R.id.survey_header_title),
				getString(R.string.monthly_prize_details));

		screenNamesAnalytics(getString(R.string.saulsmonthlydetailsactivity));

		// The request goes out once per creation; loadUI makes the scroll view visible only after
		// a reply with a true status.
		callService();
	}

	/**
	 * This is used to monthly details calling service.
	 */
	private void callService() {

		// The URL is the base URL, then the details path, then a separator, then the stored id.
		// With no stored id the last segment is empty, so the URL ends at the separator.
		String url = getString(R.string.base_url)
				+ getString(R.string.monthly_prize_details_url)
				+ getString(R.string.slash_url)
				+ PreferenceConnector.readString(this, getString(R.string.id),
						"");

		// This activity is passed as the listener; the parsed reply is handled in OnJsonResponse.
		hitCallService(url, this);
	}

	/**
	 * Call service response.
	 */
	@Override
	public void OnJsonResponse(String response) {

		try {

			JSONObject jsonObject = new JSONObject(response);
			// Without a details object nothing is shown and no toast appears, but ads are still
			// read below.
			if (jsonObject.has("details")) {

				JSONObject monthlyResultsObj = jsonObject
						.getJSONObject("details");

				// A missing status counts as failure, and a missing message gives a toast with
				// empty text.
				boolean status = false;
				String message = "";

				if (monthlyResultsObj.has("status")) {
					status = monthlyResultsObj.getBoolean("status");
				}
				if (monthlyResultsObj.has("message")) {
					message = monthlyResultsObj.getString("message");
				}

				if (status) {

					if (monthlyResultsObj.has("prizedetails")) {

						JSONObject individualObj = monthlyResultsObj
								.getJSONObject("prizedetails");

						if (individualObj.has("monthlyprizedescription")) {
							monthlyDescription = individualObj
									.getString("monthlyprizedescription");
						}

						JSONArray jArray;
						int arrSize;

						if (individualObj.has("videos")) {
							jArray = individualObj.getJSONArray("videos");

							arrSize = jArray.length();
							// Each video entry becomes its own page, in array order.
							for (int j = 0; j < arrSize; j++) {
								MediaDTO mediaDTO = new MediaDTO();
								mediaDTO.setVideo(jArray.get(j).toString()
										.trim());
								mediaDTO.setImage("");
								mediaList.add(mediaDTO);
							}
						}
						if (individualObj.has("images")) {
							jArray = individualObj.getJSONArray("images");

							arrSize = jArray.length();
							if (arrSize > 0) {
								// The loop starts at index 1, so the image at index 0 never
								// becomes a page: three images give two pages, and a single image
								// gives none.
								for (int j = 1; j < arrSize; j++) {
									MediaDTO mediaDTO = new MediaDTO();
									mediaDTO.setImage(jArray.get(j).toString()
											.trim());
									mediaDTO.setVideo("");
									mediaList.add(mediaDTO);
								}
							}
						}
					}
					// This runs whenever status is true, even without "prizedetails". In that case
					// the pager is built from whatever mediaList already holds, possibly
					// nothing.
					loadUI();
				} else {
					CustomToast.customToast(this, message);
				}
			}

			// Runs for any reply that parses as JSON, whatever its status; a JSONException thrown
			// earlier skips it.
			adsDTO = dynamicAdsDisplay(jsonObject,
					getString(R.string.ads_tumble_log), adsDTO);

		} catch (JSONException e) {
			// A parse failure is only logged; no toast is shown and the screen stays as it was.
			Logger.getLogger(SaulsMonthlyDetailsActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}
	}

	/**
	 * This is used to update ui.
	 */
	@SuppressWarnings("deprecation")
	public void loadUI() {

		ScrollView scrollMonthly = (ScrollView) findViewById(R.id.scroll_monthly);
		scrollMonthly.setVisibility(View.VISIBLE);

		indicatorLayoutLL = (LinearLayout) findViewById(R.id.indicator_layout);

		// finding descriptionText using id.
		TextView descriptionContent = (TextView) findViewById(R.id.description_content);

		// Empty text and the literal string null are both rejected, so neither replaces the
		// layout's text.
		if (monthlyDescription.length() > 0 && !monthlyDescription.equals("")
				&& !monthlyDescription.equals("null")) {
			CommonMethods.setTextViewHTML(this, descriptionContent,
					monthlyDescription);
			// LinkMovementMethod makes the links in the rendered HTML respond to taps.
			descriptionContent
					.setMovementMethod(LinkMovementMethod
							.getInstance());
		}

		// Counts all collected media; for example, 2 videos plus images [a, b, c] give 2 + 2 = 4
		// pages.
		noOfPages = mediaList.size();

		ViewPager viewPager = (ViewPager) findViewById(R.id.newsPager);
		DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this,
				CommonMethods.returnDisplayOptions());
		viewPager.setAdapter(detailsAdapter);
		viewPager.setOnPageChangeListener(this);

		// A single page or no page gets no indicator row.
		if (noOfPages > 1) {
			indicatorLayoutLL = (LinearLayout) findViewById(R.id.indicator_layout);
			indicatorLayoutLL.setVisibility(LinearLayout.VISIBLE);
			// Dots are appended one per page in page order, so each child index matches a page
			// position.
			for (int i = 0; i < noOfPages; ++i) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.dot_inactive);
				indicatorLayoutLL.addView(iv);
			}
			// The pager starts on page 0, so the first dot is marked active.
			ImageView iv = (ImageView) indicatorLayoutLL.getChildAt(0);
			iv.setImageResource(R.drawable.dot_active);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * onPageSelected
	 */
	@Override
	public void onPageSelected(int position) {

		if (noOfPages > 1) {
			// Walks every dot and makes only the selected one active; for example, with 4 pages
			// and position 2, dots 0, 1 and 3 go inactive and dot 2 goes active.
			for (int j = 0; j < noOfPages; ++j) {
				ImageView iv = (ImageView) indicatorLayoutLL.getChildAt(j);
				if (j == position) {
					iv.setImageResource(R.drawable.dot_active);
				} else {
					iv.setImageResource(R.drawable.dot_inactive);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * onClick listener for ads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only footer taps react, and only when a network is available. adsDTO is null until a
		// reply has been parsed.
		case R.id.footer:
			if (CommonMethods.isNetworkAvailable(this))
				CommonMethods.onAdClicked(this, adsDTO);
			break;
		}
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * onStop
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
