/*
 * Checks that paid features stay locked until a purchase is recorded, and how the purchase dialog
 * and ads behave around it, using AboutActivity screens started on the test Device. Each test
 * begins with AppState.reset. A purchase is recorded with BillingClient.setPurchased for
 * ProStatus.PRODUCT_ID, after which Features, ProFeatures and ProStatus are all expected to report
 * unlocked. The LicenseManager license check stays unlicensed, because buying does not change it.
 */
package app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.dalrimex.ads.RewardedVideoAdController;
import com.dalrimex.appmanager.activities.AboutActivity;
import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.core.licensing.LicenseManager;
import com.google.android.gms.ads.AdView;
import com.google.android.vending.licensing.Policy;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.BaseDialogFragment;
import app.core.features.Features;
import core.base.licensing.ProFeatures;
import testing.AppState;
import testing.Device;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class LockedFeaturesTest {

    private final Device device = new Device();

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * Starts AboutActivity and casts it to the app's Activity base class, which provides the
     * license view model, the purchase dialog and the license checker lifecycle used below.
     */
    private Activity screen() {
        return (Activity) device.start(new Intent(Packages.context(), AboutActivity.class));
    }

    @Test
    public void lockedUntilTheStoreRecordsAPurchaseWhichThePurchaseDialogOffers() {
        Activity screen = screen();
        // Requests the view model and then settles the device, so its license check has posted
        // NOT_LICENSED before the value is read.
        screen.getLicenseViewModel();
        device.settle();
        assertEquals(Integer.valueOf(Policy.NOT_LICENSED), screen.getLicenseViewModel().licenseResult.getValue());
        assertFalse(LicenseManager.isLicensed());
        assertFalse(Features.isUnlocked() || ProFeatures.isEnabled() || ProStatus.isActive());

        // The purchase dialog offers buying, and a video for root operations.
        Packages.handler("com.example.store", Intent.ACTION_VIEW, "market");
        // With true the dialog carries the video button; with false, below, that button is GONE.
        screen.showPurchaseDialog(true, "disable");
        device.settle();
        // The dialog is found under Activity.DIALOG_TAG, and its dialogId is expected to be 17.
        assertEquals(17, ((BaseDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(Activity.DIALOG_TAG)).dialogId);
        assertEquals("Watch a video", ((AlertDialog) Device.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        screen.showPurchaseDialog(false, "export");
        device.settle();
        assertEquals(View.GONE, ((AlertDialog) Device.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        device.press(DialogInterface.BUTTON_POSITIVE);
        Intent store = device.intents.get(device.intents.size() - 1);
        // The store link is the market details page for the pro package id.
        assertEquals("market://details?id=com.example.appmanagerpro", String.valueOf(store.getData()));
        // The logged event joins purchase_pro with the operation passed to showPurchaseDialog,
        // export here.
        assertTrue(FirebaseAnalytics.getInstance(screen).events.contains("purchase_pro operation=export"));

        BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);
        assertTrue(Features.isUnlocked() && ProFeatures.isEnabled() && ProStatus.isActive());
        assertFalse(LicenseManager.isLicensed());
    }

    @Test
    public void adsShowUntilProIsPurchasedAndNoVideoLoads() {
        View[] adLayouts = new View[2];
        // Two rounds on fresh screens: the first before any purchase, the second after the
        // purchase made at the end of the first round.
        for (int i = 0; i < 2; i++) {
            Activity screen = screen();
            adLayouts[i] = new FrameLayout(screen);
            // The ad layout starts GONE in the first round and VISIBLE in the second, so the final
            // checks can only pass if the controller switched each one: shown while unpaid, hidden
            // once paid.
            adLayouts[i].setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            RewardedVideoAdController controller = new RewardedVideoAdController(screen, adLayouts[i], new AdView(screen),
                    "ad-unit", null, screen.getLicenseCheckerLifecycle());
            device.settle();
            // No rewarded video is expected to load in either round.
            assertFalse(controller.rewardedVideoAd.isLoaded());
            BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);
        }
        assertEquals(View.VISIBLE, adLayouts[0].getVisibility());
        assertEquals(View.GONE, adLayouts[1].getVisibility());
    }
}
