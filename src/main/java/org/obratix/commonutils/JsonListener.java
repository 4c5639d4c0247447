package org.obratix.commonutils;

/**
 * Receives the body of a reply fetched by HttpConnectThread, or the on_network_stop string when
 * the request failed.
 */
public interface JsonListener {
	void OnJsonResponse(String response);
}
