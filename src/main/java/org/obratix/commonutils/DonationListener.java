package org.obratix.commonutils;

/**
 * Receives the outcome of a donation gateway call made by CallAPI.
 */
public interface DonationListener {
	void OnJsonResponseSuccess(String response);

	void OnJsonResponseError();
}
