/*
 * Lets the user type a search term, posts it with the stored id and groups to the quiz news search
 * path, and lists the matching titles; tapping a title opens NewsDetailsActivity. loadUI wires the
 * buttons and forces the keyboard open. onClick hides the keyboard, then either runs submit or
 * closes the screen. submit starts an HttpConnectThread given this activity, and the reply is
 * parsed in OnJsonResponse. Every parsing path ends in setAdpater, which rebuilds the adapter from
 * the titles in order, so list positions match newsSerachList indexes for onItemClick.
 */
package org.obratix.nysconservativeparty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.NewsSerachDTO;
import org.obratix.threads.HttpConnectThread;

/**
 * 
 * SaulsSearchActivity :
 * 
 * Purpose : This is a activity class file.
 *           it is used to search quiz news values.
 * 
 *
 */
public class SaulsSearchActivity extends BaseActivity implements
		View.OnClickListener, JsonListener, AdapterView.OnItemClickListener {

	private EditText searchEditText;
	private ListView listView;
	private InputMethodManager inputMethodManager;

	/**
	 * Results of the latest reply; cleared at the start of each OnJsonResponse and indexed by
	 * onItemClick, so it must stay in step with the adapter's titles.
	 */
	private ArrayList<NewsSerachDTO> newsSerachList = new ArrayList<NewsSerachDTO>();
	/**
	 * Null whenever no results are listed; reset to null after clearing, so a later empty result
	 * skips the clearing.
	 */
	private ArrayAdapter arrayAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sauls_search);

		loadUI();
	}

	/**
	 * to initialize ui fields.
	 */
	private void loadUI() {

		// Kept as a field because onClick also uses it to hide the keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ImageButton closeBtn = (ImageButton) findViewById(R.id.imageButton);
		searchEditText = (EditText) findViewById(R.id.search_edit_text);
		Button searchButton = (Button) findViewById(R.id.search_button);
		listView = (ListView) findViewById(R.id.search_news_list);

		// SHOW_FORCED opens the soft keyboard as soon as the screen loads.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		searchButton.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	/**
	 * To listen screen actions.
	 */
	@Override
	public void onClick(View v) {

		// The keyboard is hidden before any click is handled, including the close button.
		if (inputMethodManager.isAcceptingText()) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEditText.getWindowToken(), 0);
		}

		switch (v.getId()) {

		case R.id.search_button:

			submit();
			break;

		case R.id.imageButton:
			finish();
			break;

		}
	}

	/**
	 * httpConnecting to server Using search key word.
	 */
	private void submit() {

		// Offline, only a toast appears and any results already listed stay on screen.
		if (CommonMethods.isNetworkAvailable(this)) {

			String searchKey = searchEditText.getText().toString().trim();

			// A blank or whitespace-only term sends no request; it shows a hint toast and clears
			// any listed results.
			if (searchKey.length() > 0) {

				JSONObject requestJson = new JSONObject();
				try {

					// The body holds the trimmed term, the stored id and the stored groups, each
					// under a key taken from string resources; missing preferences are sent as
					// empty strings.
					requestJson
							.put(getString(R.string.post_newssearchkey),
									searchKey);
					requestJson
							.put(getString(R.string.post_orgid),
									PreferenceConnector.readString(
											SaulsSearchActivity.this,
											getString(R.string.id), ""));
					requestJson
							.put(getString(R.string.post_groupids),
									PreferenceConnector.readString(
											SaulsSearchActivity.this,
											getString(R.string.groups), ""));

				} catch (JSONException e) {
					// A failed put is only printed, and the request is still sent with whatever
					// keys were set.
					e.printStackTrace();
				}

				// The body is posted to the base URL followed by the search path.
				httpConnectThread = new HttpConnectThread(this, requestJson);
				httpConnectThread
						.execute(getString(R.string.base_url)
								+ getString(R.string.newssearchquiz));

			} else {
				CustomToast.customToast(this, getString(R.string.search_toast));

				if (arrayAdapter != null) {

					arrayAdapter.clear();
					arrayAdapter.notifyDataSetChanged();
					arrayAdapter = null;
				}

			}

		} else
			CustomToast.customToast(this,
					getString(R.string.network_unavailable));

	}

	/**
	 * Parsing response.
	 */
	@Override
	public void OnJsonResponse(String response) {

		// Cleared first, so a failed or empty reply leaves no old results for onItemClick to
		// index.
		newsSerachList.clear();

		try {
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.has("searchnews")) {
				JSONObject searchQuizObj = jsonObject
						.getJSONObject("searchnews");

				boolean status = false;
				String message = "";

				if (searchQuizObj.has("status")) {
					status = searchQuizObj.getBoolean("status");
				}
				if (searchQuizObj.has("message")) {
					message = searchQuizObj.getString("message");
				}

				// With a false or missing status, the server message is shown as a toast and the
				// list ends up empty.
				if (status) {

					if (searchQuizObj.has("newsdata")) {
						JSONArray array = searchQuizObj.getJSONArray("newsdata");

						if (array != null) {

							int length = array.length();

							for (int i = 0; i < length; i++) {
								JSONObject newsObj = array.getJSONObject(i);

								NewsSerachDTO newsSerachDTO = new NewsSerachDTO();

								// A missing title, newsid or NewsCategory key leaves that field of
								// the DTO unset.
								if (newsObj.has("title"))
									newsSerachDTO.setTitle(newsObj
											.getString("title"));

								if (newsObj.has("newsid"))
									newsSerachDTO.setNewsid(newsObj
											.getString("newsid"));

								if (newsObj.has("NewsCategory"))
									newsSerachDTO.setNewsCategory(newsObj
											.getString("NewsCategory"));

								newsSerachList.add(newsSerachDTO);
							}
						}
					}
				} else {
					CustomToast.customToast(this, message);
				}

				// Runs whether the status is true or false, so the list always reflects
				// newsSerachList.
				setAdpater();
			} else {
				
				// A reply without searchnews counts as a failure: a retry toast appears and the
				// list is emptied.
				CustomToast.customToast(this, getResources().getString(R.string.try_again));
				setAdpater();
			}

		} catch (JSONException e) {
			Logger.getLogger(SaulsSearchActivity.class.getName()).log(
					Level.SEVERE, null, e);
			setAdpater();
			CustomToast.customToast(this, getResources().getString(R.string.try_again));
		}

	}

	/**
	 * adapter set for search news
	 */
	public void setAdpater() {

		// With results, a fresh adapter of titles replaces the old one; for example, 3 results
		// give rows 0 to 2, which map to newsSerachList indexes 0 to 2.
		if (newsSerachList != null && newsSerachList.size() > 0) {

			listView.setVisibility(View.VISIBLE);

			ArrayList<String> newsList = new ArrayList<String>();
			newsList.clear();
			for (NewsSerachDTO newsSerachDTO : newsSerachList) {

				newsList.add(newsSerachDTO.getTitle());
			}

			arrayAdapter = new ArrayAdapter<String>(this, R.layout.search_list_item, R.id.list_textview, newsList);
			listView.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();

			listView.setOnItemClickListener(this);
		} else if (arrayAdapter != null) {
			arrayAdapter.clear();
			arrayAdapter.notifyDataSetChanged();
			arrayAdapter = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on the list position matching newsSerachList order, which setAdpater keeps.
		NewsSerachDTO newsSerachDTO = newsSerachList.get(position);

		Intent i = new Intent(this, NewsDetailsActivity.class);
		// The news id goes to NewsDetailsActivity along with false under the sauls_search_bundle
		// key.
		i.putExtra(getString(R.string.news_id), newsSerachDTO.getNewsId());
		i.putExtra(getString(R.string.sauls_search_bundle), false);
		startActivity(i);
	}

}
