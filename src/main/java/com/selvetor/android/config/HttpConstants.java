package com.selvetor.android.config;

/**
 * Lower-case HTTP header names for cache control and expiry.
 */
public class HttpConstants {
	public static final String CACHE_CONTROL="cache-control";
	public static final String EXPIRES="expires";
}
