/*
 * Shows a status banner and a scrollable list of previous results passed in through the launching
 * intent's extras, plus a footer ad. onCreate reads the status text, an optional banner colour and
 * a serialized SaulsDTO list. A non-empty list goes to setAdapter, which inflates one row per
 * entry and loads each thumbnail with the shared ImageLoader. Ads come from the JSON cached on the
 * application object rather than from a request. onClick forwards taps to the ad handler.
 */
package org.obratix.nysconservativeparty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.SaulsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;

/**
 * 
 * SaulsPreviousResults Purpose : This is ui layout class of sauls previous
 * results.
 * 
 * 
 */
public class SaulsPreviousResults extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Ad parsed from the cached ads JSON; it stays null when offline or when no ads JSON is
	 * cached.
	 */
	private AdsDTO adsDTO = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sauls_previous_results);
		
		headerDisplay((Header) findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
		
		titleForActivity((TextView) findViewById(R.id.sauls_previous_header),
				getString(R.string.previous_results_text));
		
		adsDisplay(this, (AdBlock) findViewById(R.id.footer));

		// Sets up the shared ImageLoader with default settings before setAdapter uses it for
		// thumbnails.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(SaulsPreviousResults.this));

		RelativeLayout statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
		Bundle bundle = getIntent().getExtras();
		// Without extras, no status, colour or list is shown; only the header, title and ads are
		// set up.
		if (bundle != null) {
			ArrayList<SaulsDTO> saulsPreviousResultsDTOList = null;
			TextView saulsStatus = (TextView) findViewById(R.id.sauls_status);

			// The status row is shown only for non-blank text, and that text is trimmed before
			// display.
			if (bundle.getString(getString(R.string.currentuserstatus)) != null
					&& bundle.getString(getString(R.string.currentuserstatus))
							.trim().length() > 0) {
				statusLayout.setVisibility(View.VISIBLE);
				saulsStatus.setText(bundle.getString(
						getString(R.string.currentuserstatus)).trim());
			}

			if (bundle.getString(getString(R.string.sauls_status_color)) != null
					&& bundle.getString(
							getString(R.string.sauls_status_color)).trim()
							.length() > 0) {
				// The colour string goes to Color.parseColor untrimmed, for example in #RRGGBB
				// form; Color.parseColor throws IllegalArgumentException on text it cannot parse.
				saulsStatus.setBackgroundColor(Color.parseColor(bundle
						.getString(getString(R.string.sauls_status_color))));
			}

			if (bundle.containsKey(getString(R.string.intent_previous_data))) {
				// The serialized extra is cast without a check to a list of SaulsDTO.
				saulsPreviousResultsDTOList = (ArrayList<SaulsDTO>) bundle
						.getSerializable(getString(R.string.intent_previous_data));
			}

			// A missing or empty list leaves the results area as the layout defines it.
			if (saulsPreviousResultsDTOList != null
					&& saulsPreviousResultsDTOList.size() > 0) {
				setAdapter(saulsPreviousResultsDTOList);
			}

		}
		
		// Offline, the ad block is left as it is; online with no cached ads JSON, it is hidden.
		if (CommonMethods.isNetworkAvailable(this)) {
			AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) getApplicationContext();
			JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();

			if (adsJsonObject != null) {
				adsDTO = AdsJsonParser.getInstance().getBlogAds(this, adsJsonObject,
						getString(R.string.ads_sauls_fragment));
				AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
			} else {
				adBlock.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * this is used to screen update on main thread and set data.
	 * 
	 * @param saulsPreviousResultsDTOList
	 */
	public void setAdapter(ArrayList<SaulsDTO> saulsPreviousResultsDTOList) {

		LinearLayout parentLL = (LinearLayout) findViewById(R.id.parent_linear);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_sauls);
		// Made visible only here, so the results area appears only when there is at least one row.
		scrollView.setVisibility(View.VISIBLE);
		LayoutInflater inflater = getLayoutInflater();

		for (SaulsDTO saulsPreviousResultsDTo : saulsPreviousResultsDTOList) {

			// Each row is inflated without a parent and then appended to parentLL, so rows appear
			// in list order.
			View view = inflater.inflate(R.layout.sauls_listview_layout, null);

			TextView quizNumber = (TextView) view
					.findViewById(R.id.quiz_number);
			TextView lastDate = (TextView) view.findViewById(R.id.list_date);
			TextView saulsResults = (TextView) view
					.findViewById(R.id.sauls_results);
			ImageView saulsImage = (ImageView) view
					.findViewById(R.id.sauls_image);

			ProgressBar pBar = (ProgressBar) view
					.findViewById(R.id.progressBar);
			// A new listener for each row, tied to that row's own progress bar.
			ImageLoadingListener imageLoadingListener = new ImageLoadingListener(pBar);

			// Both branches make the same displayImage call with the same options and listener.
			if (saulsPreviousResultsDTo.getThumbnail() != null
					&& saulsPreviousResultsDTo.getThumbnail().contains(
							getString(R.string.youtube_checking_url))) {
				
				
				ImageLoader.getInstance().displayImage(
						saulsPreviousResultsDTo.getThumbnail(),
						saulsImage,
						CommonMethods.returnDisplayOptions(),
						imageLoadingListener);
				

			} else {
				ImageLoader.getInstance().displayImage(
						saulsPreviousResultsDTo.getThumbnail(),
						saulsImage,
						CommonMethods.returnDisplayOptions(),
						imageLoadingListener);
			}

			// Title, start date and percentage are shown exactly as the DTO holds them.
			quizNumber.setText(saulsPreviousResultsDTo.getTitle());
			lastDate.setText(saulsPreviousResultsDTo.getStartDate());
			saulsResults.setText(saulsPreviousResultsDTo.getPercentage());
			parentLL.addView(view);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Any click reaching this listener goes to the ad handler, and only when a network is
		// available.
		if (CommonMethods.isNetworkAvailable(this))
			CommonMethods.onAdClicked(this, adsDTO);
	}

}
