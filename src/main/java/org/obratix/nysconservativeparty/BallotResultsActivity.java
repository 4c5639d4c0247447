/*
 * Fetches and displays the vote results of one ballot, with a share row for Facebook, Twitter,
 * email and SMS. onCreate reads the ballot id and header title from the intent extras, starts an
 * HttpConnectThread for the results URL when the network is up, and sets the footer ad from the
 * ads JSON held by the application object. OnJsonResponse parses the reply into ballotsDTO and
 * candidatesList, then loadResultsData inflates one row per candidate with a proportional bar, a
 * vote count and a percentage. The share handlers use the ballot title from ballotsDTO together
 * with headerTitle.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.HorizontalBar;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.BallotsDTO;
import org.obratix.dto.CandidatesDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * 
 * The BallotResultsActivity class extends BaseActivity
 * 
 * This class contains all the details of ballots results.
 * 
 * 
 */
public class BallotResultsActivity extends BaseActivity implements JsonListener, View.OnClickListener {

	/**
	 * Filled by OnJsonResponse in response order and also handed to ballotsDTO, so both refer to
	 * one list.
	 */
	private ArrayList<CandidatesDTO>	candidatesList	= new ArrayList<CandidatesDTO>();
	private LinearLayout				container;
	private BallotsDTO					ballotsDTO		= null;
	private AdsDTO						adsDTO			= null;
	/**
	 * Stays empty unless the results_header extra is present; it prefixes the Facebook, email and
	 * SMS share text.
	 */
	private String						headerTitle		= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ballot_results);
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));

		// analytics implementation
		screenNamesAnalytics(getString(R.string.ballotresultsactivity));

		// The application object is cast to AppLifeCycleStorage; here it supplies the ads JSON and
		// carries the Facebook post text and success flag used below.
		appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();

		container = (LinearLayout) findViewById(R.id.container);

		findViewById(R.id.facebook_icon).setOnClickListener(this);
		findViewById(R.id.twitter_icon).setOnClickListener(this);
		findViewById(R.id.email_icon).setOnClickListener(this);
		findViewById(R.id.sms_icon).setOnClickListener(this);

		// Create ShareAction object
		ShareAction.getInstance().onCreate(this, savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String ballotId = bundle.getString(getString(R.string.ballot_id_key));

			if (CommonMethods.isNetworkAvailable(this)) {

				// The path is base_url and ballots_results_url, then the stored id, auth_id and
				// the ballot id separated by slashes, then groups_key and the stored groups value;
				// any unset preference becomes an empty segment.
				String serviceUrl = getString(R.string.base_url) + getString(R.string.ballots_results_url) + "/" + PreferenceConnector.readString(this, getString(R.string.id), "")
						+ "/" + PreferenceConnector.readString(this, getString(R.string.auth_id), "") + "/" + ballotId + getString(R.string.groups_key)
						+ PreferenceConnector.readString(this, getString(R.string.groups), "");

				// The activity is passed as the third argument and implements JsonListener, whose
				// OnJsonResponse handles the reply.
				httpConnectThread = new HttpConnectThread(this, null, this);
				httpConnectThread.execute(new String[] { serviceUrl });

			} else {
				CustomToast.customToast(this, getString(R.string.network_unavailable));
			}

			// Example: an extra of Primary sets the title to Primary Results.
			if (bundle.getString(getString(R.string.results_header)) != null) {
				headerTitle = bundle.getString(getString(R.string.results_header));
				((TextView) findViewById(R.id.ballot_results_title)).setText(headerTitle + " Results");
			}

		}
		// Get device specific ads details from app life cycle object
		JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();

		// Ads come from the JSON held by the application object for the ballots results screen;
		// with none stored, the footer is hidden.
		if (adsJsonObject != null) {
			// Get Ads details from AdsJsonParser and set to AdsModule
			adsDTO = AdsJsonParser.getInstance().getBlogAds(this, adsJsonObject, getString(R.string.ads_ballots_results_screen));
			AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
		} else {
			adBlock.setVisibility(View.GONE);
		}

	}

	/**
	 * This method is used to display the ballot results of each candidate
	 */
	private void loadResultsData() {
		((TableRow) findViewById(R.id.social_media_tr)).setVisibility(View.VISIBLE);
		TextView ballotNameTV = (TextView) findViewById(R.id.ballot_name_tv);
		ballotNameTV.setText(this.ballotsDTO.getBallotTitle());

		TextView candidateNameTV;
		HorizontalBar horizontalBar;
		TextView votesTV;
		TextView percentageTV;

		LayoutInflater inflater = getLayoutInflater();
		View view;
		for (CandidatesDTO candidateDTO : candidatesList) {
			view = inflater.inflate(R.layout.ballot_result_item, null);
			candidateNameTV = (TextView) view.findViewById(R.id.candidate_name_tv);
			horizontalBar = (HorizontalBar) view.findViewById(R.id.horizontal_bar);

			float width = 0.0f;
			int percentage = 0;
			// Guards the divisions: with zero total votes, every row shows an empty bar and 0%.
			if (this.ballotsDTO.getTotalNumberOfVotes() > 0) {
				// Gives a fraction between 0 and 1 for the bar. Example: 1 of 3 votes gives about
				// 0.333.
				width = candidateDTO.getNumberOfVotes() / (float) this.ballotsDTO.getTotalNumberOfVotes();
				// Multiplying before the integer division keeps a whole percent, truncated: 1 of 3
				// gives 100 / 3 = 33, and 2 of 3 gives 66, not 67.
				percentage = (candidateDTO.getNumberOfVotes() * 100) / this.ballotsDTO.getTotalNumberOfVotes();
			}
			horizontalBar.setBarWidth(width);
			votesTV = (TextView) view.findViewById(R.id.votes_tv);
			percentageTV = (TextView) view.findViewById(R.id.percentage_tv);

			candidateNameTV.setText(candidateDTO.getCandidateName());
			votesTV.setText(candidateDTO.getNumberOfVotes() + " Votes");
			percentageTV.setText("(" + percentage + "%)");

			// Rows are appended below any already in the container, in candidatesList order.
			container.addView(view);
		}
	}

	/********************************* Implement JsonListener Methods ***************************************************/

	@Override
	public void OnJsonResponse(String json) {
		try {

			String message = "";
			boolean status = false;

			CandidatesDTO candidatesDTO;

			JSONObject candidateResultObj;
			JSONObject jObj = new JSONObject(json);

			JSONArray jsonArray;
			JSONArray resultsArray;

			if (jObj.has("status"))
				status = jObj.getBoolean("status");

			if (jObj.has("message"))
				message = jObj.getString("message");

			// With status false or missing, the server message is toasted, or empty text when the
			// message field is absent.
			if (status) {

				// A fresh BallotsDTO is made for each successful reply; absent fields are left
				// unset.
				this.ballotsDTO = new BallotsDTO();
				if (jObj.has("conventionid")) {

				}

				if (jObj.has("totalvotes")) {
					this.ballotsDTO.setTotalNumberOfVotes(jObj.getInt("totalvotes"));
				}

				if (jObj.has("ballotname")) {
					this.ballotsDTO.setBallotTitle(jObj.getString("ballotname"));
				}

				if (jObj.has("results")) {
					jsonArray = jObj.getJSONArray("results");

					int resultsArraySize = jsonArray.length();

					if (resultsArraySize > 0) {
						// Only the first entry of results is read; further entries are ignored.
						JSONObject resultsObj = jsonArray.getJSONObject(0);

						if (resultsObj.has("ballotid")) {

						}

						if (resultsObj.has("result")) {
							resultsArray = resultsObj.getJSONArray("result");

							int resultsSize = resultsArray.length();

							for (int i = 0; i < resultsSize; i++) {
								candidatesDTO = new CandidatesDTO();

								candidateResultObj = resultsArray.getJSONObject(i);

								if (candidateResultObj.has("candidateid")) {
									// The numeric id is stored as a string by concatenating it
									// with an empty string.
									candidatesDTO.setCandidateId("" + candidateResultObj.getInt("candidateid"));
								}

								if (candidateResultObj.has("candidatename")) {
									candidatesDTO.setCandidateName(candidateResultObj.getString("candidatename"));
								}

								if (candidateResultObj.has("numberofvotes")) {
									candidatesDTO.setNumberOfVotes(candidateResultObj.getInt("numberofvotes"));
								}

								this.candidatesList.add(candidatesDTO);
							}
							this.ballotsDTO.setCandidatesList(this.candidatesList);
						}
					}
				}

				// Runs even when results is missing or empty, drawing the ballot name, the share
				// row and rows for whatever candidatesList holds.
				loadResultsData();

			} else {
				CustomToast.customToast(BallotResultsActivity.this, message);
			}

		} catch (Exception e) {
			// Any failure, including one while drawing the rows, is logged and the user is asked to
			// try again.
			Logger.getLogger(BallotResultsActivity.class.getName()).log(Level.SEVERE, null, e);
			CustomToast.customToast(BallotResultsActivity.this, getString(R.string.try_again));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Opens the footer ad only when a network is available; otherwise the tap does nothing.
		case R.id.footer:

			if (CommonMethods.isNetworkAvailable(BallotResultsActivity.this)) {
				CommonMethods.onAdClicked(BallotResultsActivity.this, adsDTO);
			}
			break;
		// Facebook click event handling
		case R.id.facebook_icon:
			if (CommonMethods.isNetworkAvailable(this)) {

				Intent intent = new Intent(this, FacebookShareActivity.class);
				// The title and description are stored on the application object before
				// FacebookShareActivity starts, rather than passed as extras.
				appLifeCycleStorage.setPostTitle(this.ballotsDTO.getBallotTitle());
				appLifeCycleStorage.setPostDesc(headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE);
				startActivity(intent);

			} else {
				CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
			}
			break;
		// Twitter click event handling
		case R.id.twitter_icon:
			if (CommonMethods.isNetworkAvailable(this)) {

				// twitterTrim is applied to the ballot title only; the fixed text and app URL
				// follow it unchanged.
				String twitterDescription = CommonMethods.twitterTrim(this.ballotsDTO.getBallotTitle()) + " results is published on " + getString(R.string.organisation_name)
						+ " app. Relevant URL for app is " + getString(R.string.app_url);

				ShareAction.getInstance().shareWithTwitter(twitterDescription, "");

			} else {
				CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
			}
			break;
		// GMail click event handling
		case R.id.email_icon:
			if (CommonMethods.isNetworkAvailable(this)) {

				ShareAction.getInstance().shareViaGmail(this.ballotsDTO.getBallotTitle() + " results", headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE, "");

			} else {
				CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
			}
			break;
		// Unlike the other share targets, SMS is offered without checking the network.
		case R.id.sms_icon:
			ShareAction.getInstance().shareViaSMS(headerTitle + RESULTS_SOCIAL_SHARE_MESSAGE);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// General Share Activity result
		ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
		// ShareAction receives the result before the superclass handler runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Facebook post posted successfully or not
		if (appLifeCycleStorage.isFbShareSuccess()) {
			// The flag is cleared first so the success toast appears only once per share.
			appLifeCycleStorage.setFbShareSuccess(false);
			CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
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
