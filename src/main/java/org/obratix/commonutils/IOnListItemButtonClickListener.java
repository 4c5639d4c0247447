package org.obratix.commonutils;

import android.view.View;

/**
 * Told when a button inside a list row is tapped; the view is the tapped button.
 */
public interface IOnListItemButtonClickListener {
	void onItemButtonClick(View view);
}
