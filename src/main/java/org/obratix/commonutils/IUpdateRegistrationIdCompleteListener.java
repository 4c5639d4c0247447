package org.obratix.commonutils;

/**
 * Receives the reply body of a VersionUpdateThread request.
 */
public interface IUpdateRegistrationIdCompleteListener {
	void onSuccess(String response);
}
