/*
 * Puts the static fields and singletons of activities, services, view models and library classes
 * back to start values, so state left by one test does not reach the next.
 */
package testing;

import com.dalrimex.appmanager.activities.CheckForUpdatesActivity;
import com.dalrimex.appmanager.content.ApplicationWatcher;
import com.dalrimex.appmanager.activities.RootStartupActivity;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrimex.appmanager.core.services.ComponentOperationService;
import com.dalrimex.appmanager.room.AppManagerDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.activity.AuthenticatedActivity;
import app.core.common.InteractionTracker;
import app.dialogs.BatteryOptimizationDialogFragment;
import app.pro.ProStatus;
import app.settings.VersionInfo;
import app.viewmodel.UpdateQueueViewModel;
import lib.common.appmanager.root.RootCheckTask;

/** Resets the app's process-wide state between tests, as a new process would have it. */
public final class AppState {

    public static void reset() {
        AuthenticatedActivity.authenticated.set(false);
        InteractionTracker.updateInteractionTime();
        BatteryOptimizationDialogFragment.shown = false;
        RootStartupActivity.rootAcquired = false;
        // A fresh task object replaces the one an earlier test may already have run.
        RootStartupActivity.rootCheckTask = new RootCheckTask();
        FirebaseRemoteConfig.server.clear();
        VersionInfo.setInstance(null);
        ApplicationWatcher.instance = null;
        // The queue is rebuilt, not only emptied: it holds exactly two entries afterwards, the
        // update check's action source first and then the root check request.
        UpdateQueueViewModel.queue.clear();
        UpdateQueueViewModel.queue.add(CheckForUpdatesActivity.createActionSource());
        UpdateQueueViewModel.queue.add(RootStartupActivity.createRootCheckRequest());
        BillingClient.setPurchased(ProStatus.PRODUCT_ID, false);
        FirebaseAnalytics.getInstance(null).events.clear();
        ComponentOperationService.isRunning.setValue(false);
        ComponentOperationService.messages.setValue(null);
        // The database is closed before its reference is dropped, so the next test opens a new
        // instance. The null check covers tests that never opened it.
        if (AppManagerDatabase.instance != null) {
            AppManagerDatabase.instance.close();
            AppManagerDatabase.instance = null;
        }
    }
}
