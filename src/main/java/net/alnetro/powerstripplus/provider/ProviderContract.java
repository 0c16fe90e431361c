/*
 * Holds the public constants for the provider: its authority, its three table paths and the
 * content URIs built from them. AlnetroProvider registers these same paths in its UriMatcher, and
 * callers use these URIs to reach its tables.
 */
package net.alnetro.powerstripplus.provider;

import android.content.ContentResolver;
import android.net.Uri;

public class ProviderContract {
	
	public static final String AUTHORITY = "net.alnetro.powerstripplus";

	public static final String ALARM_INFO_PATH = "alarm_info";
	public static final String ROSTER_ITEMS_PATH = "roster_items";
	public static final String DEVICE_INFO_PATH = "device_info";

	/**
	 * These URIs must match the paths registered in AlnetroProvider's UriMatcher, or every call
	 * through them throws.
	 */
	public static final Uri ALARM_INFO_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + ALARM_INFO_PATH);
	/**
	 * Uri.parse treats "#" as the start of a fragment, so this URI's path ends at the table name
	 * and carries no row id. A single-row URI is built with ContentUris.withAppendedId on the
	 * collection URI.
	 */
	public static final Uri ALARM_INFO_ID_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + ALARM_INFO_PATH + "/#");
	public static final Uri ROSTER_ITEMS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + ROSTER_ITEMS_PATH);
	public static final Uri ROSTER_ITEMS_ID_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + ROSTER_ITEMS_PATH + "/#");
	public static final Uri DEVICE_INFO_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + DEVICE_INFO_PATH);
	
}
