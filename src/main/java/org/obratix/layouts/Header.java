package org.obratix.layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.obratix.nysconservativeparty.R;

/**
 * 
 * The Header class is a RelativeLayout
 * 
 * The class creates and defines the header image
 * 
 * 
 */
public class Header extends RelativeLayout {

	public ImageButton		menuButton;
	public ImageView		homeLogo;
	public TextView			orgNameTV;
	public RelativeLayout	headerLayout;
	/**
	 * Kept from the constructor so headerLayout() can read the organisation name string.
	 */
	private Context			context;

	public Header(Context context) {
		super(context);
		this.context = context;
	}

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Header(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * This method is used to create the layout view of header
	 */
	public void headerLayout() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_rightmobilelogo, this);
		homeLogo = (ImageView) findViewById(R.id.logo);
		menuButton = (ImageButton) findViewById(R.id.navigationBtn);

		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		orgNameTV = (TextView) findViewById(R.id.header_org_name_tv);
		// toUpperCase() uses the device's default locale, so the shown name can vary with the
		// language setting.
		orgNameTV.setText(context.getString(R.string.organisation_name).toUpperCase());

	}

	/**
	 * This method is used to change header background color dynamically as
	 * specified in the json
	 * 
	 * @param backgroundColor
	 */
	public void changeHeaderColor(String backgroundColor) {
		// Needs headerLayout() to have run first. A malformed color string makes parseColor throw.
		// That exception, and one from a null headerLayout, are only logged, and the background
		// stays as it was.
		try {
			headerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
		}
	}

	/**
	 * This method is used to hide menu button in header and to set the color
	 * dynamically as specified in the json
	 * 
	 * @param backgroundColor
	 */
	public void hideMenuApplyColor(String backgroundColor) {
		// This inflates the header itself, so use it in place of headerLayout(), not after it. A
		// second inflate adds another copy of the layout.
		headerLayout();
		menuButton.setVisibility(INVISIBLE);
		try {
			headerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
		}
	}
}
