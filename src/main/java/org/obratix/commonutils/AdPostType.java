package org.obratix.commonutils;

/**
 * The ad events reported to the server by PostAdsStatus.
 */
public enum AdPostType {
	POST_TYPE_VIEWED, POST_TYPE_CLICKED
}
