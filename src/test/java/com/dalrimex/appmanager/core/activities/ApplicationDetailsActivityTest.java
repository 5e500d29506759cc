/*
 * Drives the package details screen through Robolectric. setUp installs Mail and a disabled Maps,
 * prepares root and waits for the watcher to load, and each test opens the screen the way the list
 * does. Helpers find views by their visible text, tap the nearest clickable ancestor, long-press
 * list rows with synthetic touch events and act on toolbar menu items, settling the device after
 * each step. The tests cover the header colour and badge, the component tabs, closing for unknown
 * packages, the purchase gate on enabling and disabling, confirmation before clearing data or
 * uninstalling, and menu items that depend on the task factory.
 */
package com.dalrimex.appmanager.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.content.ApplicationWatcherTest;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.core.views.widgets.ViewPager;
import com.dalrimex.appmanager.tasks.DefaultTaskFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pro.ProStatus;
import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailsActivityTest {

    /**
     * Cast to Application so that shadowOf(app) exposes the activities and services the app
     * started.
     */
    private final Application app = (Application) Packages.context();
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", true, false);
        app.getPackageManager().setApplicationEnabledSetting("com.example.maps", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Root.setUp(true);
        ApplicationWatcherTest.loaded();
    }

    /** Opens the details the way the list does. */
    private Activity open(String pkg) {
        ApplicationDetailsActivity.start(app, pkg);
        // The intent from getNextStartedActivity is discarded; the screen is built from the intent
        // recorded as started for a result.
        shadowOf(app).getNextStartedActivity();
        return device.start(shadowOf(app).getNextStartedActivityForResult().intent);
    }

    private static Menu menu(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps the visible text, a tab or an action. */
    private void tap(View root, String text) {
        View view = find(root, text);
        // Walks up from the matching text view to the first clickable ancestor, so a tab or button
        // can be named by its label; if no shown view has the text, find returns null and this
        // loop throws a NullPointerException.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the main looper a second ahead so that delayed work posted by the click runs before
        // device.settle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        device.settle();
    }

    private static View find(View view, String text) {
        // Depth-first search that matches only shown TextViews whose text equals the string
        // exactly; substrings do not match, and the first match in child order wins.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RecyclerView list(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Pager fragments carry the tag "android:switcher:" + pager id + ":" + position, so this
        // returns the root view of the current tab's fragment, which is a RecyclerView.
        return (RecyclerView) ((ApplicationDetailsActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
    }

    private static void longPress(RecyclerView list, int row) {
        // Touches 10 pixels in from the row's top and left edge so that both events land inside
        // that row.
        float y = list.getChildAt(row).getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Holding the press for a second of looper time, longer than the usual long-press timeout,
        // makes the list treat the touch as a long press before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(Activity screen, int item) {
        menu(screen).performIdentifierAction(item, 0);
        device.settle();
    }

    private static boolean shows(Activity screen, int item) {
        return menu(screen).findItem(item).isVisible();
    }

    private static View badge(Activity screen) {
        return screen.findViewById(R.id.imageview_application_disabled);
    }

    @Test
    public void showsTheAppInItsColourWithTabsOfItsActivitiesAndServices() {
        Activity screen = open("com.example.mail");
        TextView label = screen.findViewById(R.id.textview_label);
        assertEquals("Mail", label.getText().toString());
        // Mail is enabled, so its label uses the primary text colour and the disabled badge stays
        // hidden; the disabled Maps below shows yellow text and the badge.
        assertEquals(app.getColor(R.color.primary_text_color_dark), label.getCurrentTextColor());
        assertNotNull(((ImageView) screen.findViewById(R.id.imageview_icon)).getDrawable());
        assertFalse(badge(screen).isShown());
        // Tab titles carry component counts: Mail has two activities and one service.
        assertNotNull(find(screen.getWindow().getDecorView(), "Activities (2)"));
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // After the Services tab is tapped, list() reads the pager's new current item, so the same
        // helper now returns the services list.
        tap(screen.getWindow().getDecorView(), "Services (1)");
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertNotNull(find(list(screen), "Sync"));

        Activity maps = open("com.example.maps");
        assertEquals(app.getColor(R.color.text_yellow), ((TextView) maps.findViewById(R.id.textview_label)).getCurrentTextColor());
        assertTrue(badge(maps).isShown());
    }

    @Test
    public void closesWithoutAKnownPackage() {
        // Both an unknown package name and an intent with no package make the screen finish at
        // once.
        assertTrue(open("com.example.none").isFinishing());
        assertTrue(device.start(new Intent(app, ApplicationDetailsActivity.class)).isFinishing());
    }

    @Test
    public void enablingOrDisablingTheAppRunsOnlyOnceProIsPurchased() throws Exception {
        Activity screen = open("com.example.mail");
        assertTrue(shows(screen, R.id.action_disable));
        assertFalse(shows(screen, R.id.action_enable));

        // The licence check refuses: the purchase dialog comes, and buying without a purchase runs nothing.
        menu(screen, R.id.action_disable);
        assertNotNull(find(Device.dialog().getWindow().getDecorView(), app.getString(R.string.pro_feature_title)));
        // Pressing the positive button of the purchase dialog without a recorded purchase must
        // start no service.
        device.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(app).getNextStartedService());

        // Once the product is marked purchased, the same action opens its confirmation, and the
        // positive press starts the service.
        BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);
        menu(screen, R.id.action_disable);
        device.press(DialogInterface.BUTTON_POSITIVE);
        Root.runService(device, "package com.example.mail disabled", true);

        // The screen follows the package's change.
        assertTrue(badge(screen).isShown());
        // The menu swaps: with the app disabled, only the enable action is shown.
        assertTrue(shows(screen, R.id.action_enable));
        assertFalse(shows(screen, R.id.action_disable));
    }

    @Test
    public void clearsDataAndUninstallsAfterConfirmationThenCloses() throws Exception {
        Activity screen = open("com.example.mail");
        assertTrue(shows(screen, R.id.action_clear_data) && shows(screen, R.id.action_uninstall));
        menu(screen, R.id.action_clear_data);
        // Cancelling the confirmation starts no service; only the positive button goes on.
        device.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());
        menu(screen, R.id.action_clear_data);
        device.press(DialogInterface.BUTTON_POSITIVE);
        Root.runService(device, "cleared com.example.mail", true);
        // Clearing data leaves the screen open, unlike uninstalling below.
        assertFalse(screen.isFinishing());

        menu(screen, R.id.action_uninstall);
        // The uninstall confirmation names the app by its label.
        assertNotNull(find(Device.dialog().getWindow().getDecorView(), "Uninstall Mail?"));
        device.press(DialogInterface.BUTTON_POSITIVE);
        Root.runService(device, "package com.example.mail enabled", false);
        // After the uninstall run the screen is already destroyed, not merely finishing.
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void menuOffersWhatTheTaskFactoryAllows() {
        // The static factory is saved and restored in finally, so the override cannot leak into
        // other tests that read the same static field.
        ComponentOperationTaskFactory flavor = ComponentOperationTaskFactory.factory;
        // The override refuses clear data and uninstall; everything else keeps
        // DefaultTaskFactory's behaviour.
        ComponentOperationTaskFactory.setFactory(new DefaultTaskFactory() {
            @Override
            public boolean supportsClearData() {
                return false;
            }

            @Override
            public boolean supportsUninstall() {
                return false;
            }
        });
        try {
            Activity screen = open("com.example.mail");
            assertFalse(shows(screen, R.id.action_clear_data) || shows(screen, R.id.action_uninstall));
        } finally {
            ComponentOperationTaskFactory.setFactory(flavor);
        }
    }

    @Test
    public void selectedComponentsAreDisabledAndEnabledThroughTheServiceOncePurchased() throws Exception {
        Activity screen = open("com.example.mail");
        ViewPager pager = screen.findViewById(R.id.pager);
        RecyclerView activities = list(screen);
        // A long press on the second activity row starts selection: the tabs hide, paging stops
        // and the row is activated.
        longPress(activities, 1);
        assertFalse(screen.findViewById(R.id.sliding_tabs).isShown());
        assertFalse(pager.getPagingEnabled());
        assertTrue(activities.getChildAt(1).isActivated());

        // Locked: the purchase offer, and buying without a purchase changes neither component nor app.
        List<String> before = Root.records();
        tap(screen.getWindow().getDecorView(), "Disable");
        assertNotNull(find(Device.dialog().getWindow().getDecorView(), app.getString(R.string.pro_feature_title)));
        device.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(app).getNextStartedService());
        // Compared with the snapshot taken before the tap, so this shows that no new root command
        // ran.
        assertEquals(before, Root.records());

        BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);
        // After the purchase, the tap leaves selection at once: tabs and paging come back and the
        // row is no longer activated, all before the service runs.
        tap(screen.getWindow().getDecorView(), "Disable");
        assertTrue(screen.findViewById(R.id.sliding_tabs).isShown());
        assertTrue(pager.getPagingEnabled());
        assertFalse(activities.getChildAt(1).isActivated());
        // SettingsActivity sits in the second activity row, so the command targets exactly the
        // component that was selected.
        Root.runService(device, "component com.example.mail/com.example.mail.SettingsActivity disabled", true);

        // The list follows the package's change.
        assertTrue(activities.getChildAt(1).findViewById(R.id.textview_disabled).isShown());
        // Only the changed row shows the disabled marker; the first row is untouched.
        assertFalse(activities.getChildAt(0).findViewById(R.id.textview_disabled).isShown());

        longPress(activities, 1);
        // Enable goes straight through, since the purchase is still set.
        tap(screen.getWindow().getDecorView(), "Enable");
        Root.runService(device, "component com.example.mail/com.example.mail.SettingsActivity enabled", true);
        assertFalse(activities.getChildAt(1).findViewById(R.id.textview_disabled).isShown());
    }
}
