package org.obratix.commonutils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter for amounts: rejects an edit unless the text stays digits with at most one point
 * and at most the given number of digits after it.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern pattern;

	public DecimalDigitsInputFilter(int digitsAfterPoint) {
		pattern = Pattern.compile("\\d*(\\.\\d{0," + digitsAfterPoint + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		return pattern.matcher(result).matches() ? null : "";
	}
}
