/*
 * Shows a short, screen-centred toast built from the custom_toast layout, with the logo image and
 * the given message filled in before display.
 */
package org.obratix.commonutils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.obratix.nysconservativeparty.R;

public class CustomToast {
	public static void customToast(Context context, String toastMessage) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_toast,null);
		ImageView image = (ImageView) layout.findViewById(R.id.toast_logo);
		image.setImageResource(R.drawable.logo);
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(toastMessage);
		// A Toast is built directly so that setView can supply the inflated layout; it needs to be
		// shown from a thread with a Looper, normally the UI thread.
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
