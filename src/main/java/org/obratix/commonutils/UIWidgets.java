package org.obratix.commonutils;

import android.app.Activity;
import android.view.View;

/**
 * Looks up a screen's widgets by id.
 */
public class UIWidgets {

	private static UIWidgets uiWidgets = null;

	private UIWidgets() {
	}

	public static UIWidgets getInstance() {
		if (uiWidgets == null) {
			uiWidgets = new UIWidgets();
		}
		return uiWidgets;
	}

	/**
	 * Returns current when it is already set, otherwise the activity's view with the given id.
	 */
	public View getWidget(Activity activity, View current, int id) {
		return current != null ? current : activity.findViewById(id);
	}
}
