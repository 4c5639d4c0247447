/*
 * Shows the media of one ad, passed as a serializable AdsDTO in the intent extras, in a swipeable
 * ViewPager with a row of dot indicators and a close button that finishes the activity. onCreate
 * counts the media into noOfPages, builds the pager through loadUI and, for more than one page,
 * adds one dot per page. onPageSelected then moves the active dot as the user swipes.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.CommonMethods;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.MediaDTO;

/**
 * 
 * The AdsBannerActivity class extends BaseActivity
 * 
 * This class is used to creates the Banner Details view
 * 
 * 
 */
public class AdsBannerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout		indicatorLayout;
	/**
	 * Stays 0 when there are no extras, which suppresses the indicator row.
	 */
	private int					noOfPages	= 0;
	private AdsDTO				adsDTO		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads_banner);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.imageButton);
		closeBtn.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			ImageLoader imageLoader = ImageLoader.getInstance();
			// The shared ImageLoader is given a default configuration before the pager's adapter
			// is created.
			imageLoader.init(ImageLoaderConfiguration.createDefault(AdsBannerActivity.this));

			adsDTO = (AdsDTO) bundle.getSerializable(getString(R.string.ad_data));

			ArrayList<MediaDTO> list = adsDTO.getMediaList();
			noOfPages = list.size();
			
			loadUI(adsDTO);
		}

		// Example: three media items add three inactive dots, then the first is switched to active
		// to match page 0, which the pager shows first.
		if (noOfPages > 1) {
			indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout_events);
			indicatorLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < noOfPages; i++) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.dot_inactive);
				indicatorLayout.addView(iv);
			}
			((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.drawable.dot_active);
		}
	}

	/**
	 * This method is used for loading the UI details in the pager.
	 * 
	 * @param adsDTO
	 */
	private void loadUI(AdsDTO adsDTO) {
		ViewPager viewPager = (ViewPager) findViewById(R.id.adsPager);
		ArrayList<String> mediaUrlList = new ArrayList<String>();
		ArrayList<MediaDTO> mediaList = adsDTO.getMediaList();
		
		DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this, CommonMethods.returnDisplayOptions());
		viewPager.setAdapter(detailsAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	/************************************************** Implemented Methods ******************************************/

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pageNumber, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageNumber) {
		// indicatorLayout is assigned only under the same condition in onCreate, so this guard
		// also keeps it from being read while null. Example: selecting page 1 of 3 activates the
		// second dot and resets the other two.
		if (noOfPages > 1) {
			for (int j = 0; j < noOfPages; j++) {
				ImageView indicatorView = (ImageView) indicatorLayout.getChildAt(j);
				if (j == pageNumber) {
					indicatorView.setImageResource(R.drawable.dot_active);
				} else {
					indicatorView.setImageResource(R.drawable.dot_inactive);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton:
			finish();
		}
	}
}
