/*
 * Constant Play Store addresses for the pro, standard and a third application flavor: https links
 * for store pages, market-scheme links for the store app, and testing links.
 */
package app.base;

import android.net.Uri;

/**
 * Contains links to the Play Store for the application for different flavors.
 */
public class StoreLinks
{
	public static final Uri proStoreUri =
		Uri.parse("https://play.google.com/store/apps/details?id=com.example.appmanagerpro");

	public static final Uri proMarketUri =
		Uri.parse("market://details?id=com.example.appmanagerpro");

	/**
	 * Only the standard and third flavors have a testing link; the pro flavor has none.
	 */
	public static final Uri testingUri =
		Uri.parse("https://play.google.com/apps/testing/com.example.appmanager");

	public static final Uri storeUri =
		Uri.parse("https://play.google.com/store/apps/details?id=com.example.appmanager");

	public static final Uri marketUri =
		Uri.parse("market://details?id=com.example.appmanager");

	public static final Uri samsungTestingUri =
		Uri.parse("https://play.google.com/apps/testing/com.example.appmanager.samsung_20200827");

	public static final Uri samsungStoreUri =
		Uri.parse("https://play.google.com/store/apps/details?id=com.example.appmanager.samsung_20200827");

	public static final Uri samsungMarketUri =
		Uri.parse("market://details?id=com.example.appmanager.samsung_20200827");
}
