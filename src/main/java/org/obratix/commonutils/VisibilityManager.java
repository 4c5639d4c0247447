package org.obratix.commonutils;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Fills the optional text rows of the detail screens, hiding a row whose value is missing (null,
 * empty or "null").
 */
public class VisibilityManager {

	private static boolean isEmpty(String value) {
		return value == null || value.trim().equals("") || value.equalsIgnoreCase("null");
	}

	private static void showText(TextView textView, boolean hidden, CharSequence text) {
		textView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		if (!hidden) {
			textView.setText(text);
		}
	}

	/** Shows "label date". */
	public static void validateDateData(TextView textView, String date, String label) {
		showText(textView, isEmpty(date), label + " " + date);
	}

	/** Shows "label value". */
	public static void validateNormalData(TextView textView, String value, String label) {
		showText(textView, isEmpty(value), label + " " + value);
	}

	/** Shows "author, publication", or whichever of the two is present. */
	public static void validateAuthorPublicationData(TextView textView, String author, String publication) {
		String text = isEmpty(author) ? "" : author;
		if (!isEmpty(publication)) {
			text = text.equals("") ? publication : text + ", " + publication;
		}
		showText(textView, text.equals(""), text);
	}

	/** Shows the link, URL-decoded as the screen opens it on tap, underlined. */
	public static void validateSourceLinkData(TextView textView, String link) {
		showText(textView, isEmpty(link), Uri.decode(link));
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
}
