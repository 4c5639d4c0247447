/*
 * Binds CategoriesData items to side-menu rows, reusing the recycled row the list passes in and
 * inflating a new one only when there is none. The row's text view gets the category name and
 * keeps the item itself as its tag, so code holding that view can read the item back without
 * knowing its position.
 */
package org.obratix.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obratix.dto.CategoriesData;
import org.obratix.nysconservativeparty.R;

/**
 * Side menu rows: each shows a category's name in menu_text, which carries the CategoriesData as
 * its tag.
 */
public class NavigationAdapter extends ArrayAdapter<CategoriesData> {

	private final Activity activity;
	private final int layoutId;

	public NavigationAdapter(Activity activity, int layoutId, ArrayList<CategoriesData> objects) {
		super(activity, layoutId, objects);
		this.activity = activity;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false sizes the row from parent's layout params but
			// leaves adding it to the list itself.
			convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
		}
		CategoriesData dto = getItem(position);
		TextView menuText = (TextView) convertView.findViewById(R.id.menu_text);
		menuText.setText(dto.getCategoryName());
		menuText.setTag(dto);
		return convertView;
	}
}
