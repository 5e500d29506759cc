package app.pro;

import com.android.billingclient.api.BillingClient;

/**
 * Whether App Manager Pro is purchased, as the store's billing records it.
 */
public final class ProStatus {

	/** The store's product id of App Manager Pro */
	public static final String PRODUCT_ID = "pro";

	public static boolean isActive() {
		return BillingClient.isPurchased(PRODUCT_ID);
	}
}
