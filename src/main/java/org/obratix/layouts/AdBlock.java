package org.obratix.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.obratix.nysconservativeparty.R;

/**
 * 
 * The AdBlock class is a RelativeLayout
 * 
 * The class creates and defines the footer image and progress bar
 * 
 * 
 */
public class AdBlock extends RelativeLayout {

	public ImageView	imageView;
	public ProgressBar	progressBar;

	public AdBlock(Context context) {
		super(context);
	}
	
	public AdBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdBlock(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * This method is used to create the layout view of footer image
	 */
	public void footerLayout() {
		// The imageView and progressBar fields stay null until this runs. Each call inflates
		// another copy of adblock_footer into this layout, and findViewById then returns the first
		// match.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.adblock_footer, this);

		imageView = (ImageView) findViewById(R.id.adblock_image);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}
	
}
