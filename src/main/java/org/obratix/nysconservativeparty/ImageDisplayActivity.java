/*
 * Shows one image full screen, taking its URL from the launching intent. The shared image loader
 * draws it with the common display options, and a listener holds the progress bar. The close
 * button acts like Back.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.ImageLoadingListener;

public class ImageDisplayActivity extends BaseActivity  {

	private String	imageUrl;
	private ImageView displayView;
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title removal and fullscreen flags come before setContentView, because
		// requestWindowFeature must be called before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imageview);
		displayView = (ImageView) findViewById(R.id.displayView);
		ImageButton close_btn = (ImageButton) findViewById(R.id.imageDialog);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ImageLoadingListener imageLoadingListener = new ImageLoadingListener(progressBar);
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			imageUrl = extras.getString(getString(R.string.image_url_key));

			// An empty URL skips loading and shows the placeholder stretched with FIT_XY.
			if (!imageUrl.equals("")) { 
				CommonMethods.setThumbImageScale(displayView);
				ImageLoader.getInstance().displayImage(imageUrl, displayView, CommonMethods.returnDisplayOptions(), imageLoadingListener);

			} else {
				displayView.setScaleType(ImageView.ScaleType.FIT_XY);
				displayView.setImageResource(R.drawable.placeholder);
			}
		}
	}	
}
