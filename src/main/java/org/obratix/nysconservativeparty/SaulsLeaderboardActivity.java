/*
 * Fetches the leaderboard for the stored user and shows two numbered lists: current leaders and
 * last month's winners. onCreate sends the request through callService. OnJsonResponse parses the
 * "leaderboard" object into leaderBoardHashMap, the state it shares with loadUI. When no list was
 * stored it shows the server's display message; otherwise loadUI inflates one row per stored name.
 * A footer click opens the ad from the latest response.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class SaulsLeaderboardActivity extends BaseActivity implements JsonListener, View.OnClickListener {

	/**
	 * Shown only when the response stored no lists, with the server's "displaymsg" text, which is
	 * "" when that key is absent.
	 */
	private TextView displayMsgTV;
	/**
	 * Keys are names/addresses and lastmonthnames/lastmonthaddresses. Rendering pairs name i with
	 * address i; the parser keeps each address list as long as its name list.
	 */
	private HashMap<String, ArrayList<String>> leaderBoardHashMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Ad from the latest leaderboard response; stays null until one arrives and is passed to the
	 * ad-click handler.
	 */
	private AdsDTO adsDTO = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sauls_leaderboard);
		
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));
		displayMsgTV = (TextView)findViewById(R.id.display_text);
		
		screenNamesAnalytics(getString(R.string.saulsleaderboardactivity));
		
		callService();
	}
	
	
	/**
	 * Reads only the map. Each section appears only when its name list and its address list are
	 * both non-empty; otherwise its title keeps its layout visibility. Rows are appended to the
	 * containers, not replacing earlier ones.
	 */
	private void loadUI() {
		
		ScrollView scrollLeaderboard = (ScrollView) findViewById(R.id.scroll_leaderBoard);
		
		scrollLeaderboard.setVisibility(View.VISIBLE);
		
		TextView currentLeaderTitle = (TextView) findViewById(R.id.current_leader_title);
		LinearLayout currentLeaderLL = (LinearLayout) findViewById(R.id.current_leader_list);
		TextView lastmonthWinnerTitle = (TextView) findViewById(R.id.lastmonth_winner_title);
		LinearLayout lastMonthWinnerLL = (LinearLayout) findViewById(R.id.lastmonth_winner_name);
		
		LayoutInflater inflater = getLayoutInflater();
				
		if (leaderBoardHashMap.get(getString(R.string.names)) != null
				&& leaderBoardHashMap.get(getString(R.string.names)).size() > 0
				&& leaderBoardHashMap.get(getString(R.string.addresses)).size() > 0
				&& leaderBoardHashMap.get(getString(R.string.addresses)) != null) {

			currentLeaderTitle.setVisibility(View.VISIBLE);
			// The title embeds the name count: with 3 names it reads text1 + " 3 " + text2.
			currentLeaderTitle.setText(getString(R.string.lastmonth_winners_text1)+ " "
					+ leaderBoardHashMap.get(getString(R.string.names)).size()
					+ " " + getString(R.string.lastmonth_winners_text2));

			List<String> leaderNames = leaderBoardHashMap
					.get(getString(R.string.names));
			
			for (int i = 0, size = leaderNames.size(); i < size; i++) {

				View view = inflater.inflate(
						R.layout.leaderboard_child_items, null);

				TextView currentNumberTv = (TextView) view
						.findViewById(R.id.number_tv);
				TextView currentTextTv = (TextView) view
						.findViewById(R.id.details_tv);
				currentNumberTv.setText((i + 1) + ". ");
				// Each row is the bold name, a comma, the zipcode label and address i. An empty
				// address leaves the label followed only by a space. Html.fromHtml also interprets
				// any markup inside the name.
				currentTextTv.setText(Html.fromHtml("<b>"
						+ leaderBoardHashMap.get(getString(R.string.names)).get(i)
						+ "</b>, " + getString(R.string.leader_zipcode)+ " "
						+ leaderBoardHashMap.get(getString(R.string.addresses)).get(
								i)));
				currentLeaderLL.addView(view);
			}

		} 
		
		if (leaderBoardHashMap.get(getString(R.string.lastmonthnames)) != null
				&& leaderBoardHashMap.get(getString(R.string.lastmonthnames)).size() > 0
				&& leaderBoardHashMap.get(getString(R.string.lastmonthaddresses)).size() > 0
				&& leaderBoardHashMap.get(getString(R.string.lastmonthaddresses)) != null) {

			lastmonthWinnerTitle.setVisibility(View.VISIBLE);

			// The size is read from the map on every pass; the rows match the current-leader rows
			// but come from the last-month lists.
			for (int i = 0; i < leaderBoardHashMap.get(getString(R.string.lastmonthnames)).size(); i++) {

				View view = inflater.inflate(
						R.layout.leaderboard_child_items, null);

				TextView lastNumberTv = (TextView) view
						.findViewById(R.id.number_tv);
				TextView lastTextTv = (TextView) view
						.findViewById(R.id.details_tv);
				lastNumberTv.setText((i + 1) + ". ");
				lastTextTv.setText(Html.fromHtml("<b>"
						+ leaderBoardHashMap.get(getString(R.string.lastmonthnames)).get(i) 
						+ "</b>, " + getString(R.string.leader_zipcode)+" " 
						+ leaderBoardHashMap.get(getString(R.string.lastmonthaddresses)).get(i)));
				lastMonthWinnerLL.addView(view);
			}
		}
	}

	/**
	 * The URL is base + LeaderBoardWinners + slash + user id + slash + auth id, with "" for unset
	 * preferences. Passing this activity as listener routes the reply to OnJsonResponse.
	 */
	private void callService() {

		//Adding values to the URL
		String url = getString(R.string.base_url) + getString(R.string.LeaderBoardWinners) + 
				getString(R.string.slash_url) + PreferenceConnector.readString(SaulsLeaderboardActivity.this, getString(R.string.id), "") +
				getString(R.string.slash_url) + PreferenceConnector.readString(SaulsLeaderboardActivity.this, getString(R.string.auth_id), "");
		hitCallService(url, SaulsLeaderboardActivity.this);
	}
	

@Override
public void OnJsonResponse(String response) {
	try {
		
		JSONObject jsonObject = new JSONObject(response);

		// Without a "leaderboard" object nothing happens: no toast, no lists and no ad refresh.
		if (jsonObject.has("leaderboard")) {
			JSONObject saulsObj = jsonObject.getJSONObject("leaderboard");

			boolean status = false;
			String message = "";
			String displayMsg = "";
			// "status" defaults to false, so a reply lacking it ends in the message toast.
			if (saulsObj.has("status"))
				status = saulsObj.getBoolean("status");
			if (saulsObj.has("message"))
				message = saulsObj.getString("message");
			if (saulsObj.has("displaymsg"))
				displayMsg = saulsObj.getString("displaymsg");

			if (status) {
				
				ArrayList<String> namesList;
				ArrayList<String> addressesList;
				JSONArray jsonArray;
				int length;
					
				if (saulsObj.has("leaderboards")) {
					jsonArray = saulsObj.getJSONArray("leaderboards");

					if (jsonArray != null) {
						length = jsonArray.length();
						JSONObject leaderListObj;
						namesList = new ArrayList<String>();
						addressesList = new ArrayList<String>();
						

						for (int i = 0; i < length; i++) {

							leaderListObj = jsonArray.getJSONObject(i);
							// Current leaders skip names that are empty or the literal "null".
							// Each kept name takes its own entry's address, "" when that is empty
							// or the literal "null", so name i stays paired with address i.
							if (leaderListObj.has("name")
									&& !leaderListObj.getString("name")
											.equals("") 
									&& !leaderListObj.getString("name")
											.equals("null")
									&& leaderListObj.getString("name")
											.length() > 0) {
								namesList.add(leaderListObj.getString("name"));
								if (leaderListObj.has("address")
										&& !leaderListObj.getString("address")
												.equals("")
									&& !leaderListObj.getString("address")
											.equals("null")
									&& leaderListObj.getString("address")
											.length() > 0) {
									addressesList.add(leaderListObj.getString("address"));
								} else {
									addressesList.add("");
								}
							}
						}
						
						// Lists are stored whenever the array had entries, even if every name was
						// filtered out. For example, one entry named "null" stores two empty
						// lists, so the map is non-empty, loadUI runs and this section stays
						// hidden.
						if (length > 0) {
							leaderBoardHashMap.put(getString(R.string.names),namesList);
							leaderBoardHashMap.put(getString(R.string.addresses),addressesList);
						}
					}
				}
				
				if (saulsObj.has("lastmonthwinners")) {
					jsonArray = saulsObj.getJSONArray("lastmonthwinners");

					if (jsonArray != null) {
						length = jsonArray.length();
						JSONObject leaderListObj;
						namesList = new ArrayList<String>();
						addressesList = new ArrayList<String>();

						for (int i = 0; i < length; i++) {

							leaderListObj = jsonArray.getJSONObject(i);
							// Last-month entries skip only empty strings; the literal "null" is
							// kept and displayed. Each kept name takes its own entry's address,
							// "" when it has none.
							if (leaderListObj.has("name")
									&& !leaderListObj.getString("name")
											.equals("") ) {
								namesList.add(leaderListObj.getString("name"));
								if (leaderListObj.has("address")
										&& !leaderListObj.getString("address")
												.equals("")) {
									addressesList.add(leaderListObj.getString("address"));
								} else {
									addressesList.add("");
								}
							}
						}
						
						if (length > 0) {
							leaderBoardHashMap.put(getString(R.string.lastmonthnames),namesList);
							leaderBoardHashMap.put(getString(R.string.lastmonthaddresses),addressesList);
						}
					}
				}
				
				// The map is empty only when neither array was present or each had zero entries;
				// only then is the display message used.
				if(leaderBoardHashMap != null && leaderBoardHashMap.size() == 0){
					displayMsgTV.setVisibility(View.VISIBLE);
					displayMsgTV.setText(displayMsg);
				} else {
					loadUI();
				}

			} else {
				CustomToast.customToast(SaulsLeaderboardActivity.this, message);
			}
			// Runs for both status outcomes, but only inside the "leaderboard" branch.
			adsDTO = dynamicAdsDisplay(jsonObject,getString(R.string.ads_tumble_log), adsDTO);
		}
	} catch (JSONException e) {
		// Malformed JSON or a field of the wrong type is only logged, and nothing is drawn.
		Logger.getLogger(SaulsLeaderboardActivity.class.getName()).log(
				Level.SEVERE, null, e);
	}
}


@Override
public void onClick(View v) {

	int id = v.getId();

	switch (id) {

	// Only the footer id is handled, and the ad opens only while a network is available.
	case R.id.footer:

		if (CommonMethods.isNetworkAvailable(this)) {
			CommonMethods.onAdClicked(this, adsDTO);
		}
		break;
	default:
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
