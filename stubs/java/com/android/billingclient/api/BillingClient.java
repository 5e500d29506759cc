package com.android.billingclient.api;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play Billing (not served here): the store's record of the products this user
 * bought. No payment can be made here, so nothing is purchased unless a test records a purchase.
 */
public final class BillingClient {

    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();

    /** Whether the user owns the product. */
    public static boolean isPurchased(final String productId) {
        return purchases.contains(productId);
    }

    /** Records or withdraws a purchase, as the store does after a payment or a refund. */
    public static void setPurchased(final String productId, final boolean purchased) {
        if (purchased) {
            purchases.add(productId);
        } else {
            purchases.remove(productId);
        }
    }
}
