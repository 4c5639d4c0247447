package org.obratix.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import org.obratix.nysconservativeparty.R;

/**
 * Shows String rows in the given row layout, whose TextView has the id yearTv.
 */
public class CustomAdapter extends ArrayAdapter<String> {

	public CustomAdapter(Context context, int layoutId, List<String> objects) {
		super(context, layoutId, R.id.yearTv, objects);
	}
}
