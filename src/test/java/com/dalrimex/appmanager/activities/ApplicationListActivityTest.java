/*
 * Drives ApplicationListActivity on the test Device through the start from the launcher intent,
 * the filter panel, selection and its action mode, the root operations, export and import, and the
 * navigation drawer. setUp installs Mail, Maps (disabled) and Notes, prepares Root and saves the
 * current change log version, so the change log does not open first. The helpers turn row
 * positions and view ids into touches, clicks and menu actions; each one settles the device so
 * queued main-looper work has run before the next assertion. Paid features are unlocked partway
 * through a test with BillingClient.setPurchased.
 */
package com.dalrimex.appmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.content.ApplicationWatcher;
import com.dalrimex.appmanager.content.ApplicationWatcherTest;
import com.dalrimex.appmanager.core.activities.ApplicationDetailsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.manager.settings.AppSettings;
import app.pro.ProStatus;
import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListActivityTest {

    private final Application app = (Application) Packages.context();
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", false, false);
        Packages.install("org.sample.notes", "Notes", true, false);
        // Maps is the only disabled app, which the state filter, the Enable button and the skipped
        // disable below depend on.
        app.getPackageManager().setApplicationEnabledSetting("com.example.maps", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Root.setUp(true);
        // The change log was seen already.
        AppSettings.getInstance().save(AppSettings.getInstance().preferences.edit().putInt("change_log_version", AboutActivity.VERSION_CODE), true);
    }

    /**
     * Set by open() or taken from the device's top activity; every helper below reads it.
     */
    private ApplicationListActivity list;

    /**
     * Starts the list and waits until the adapter has rows, so loading has finished before a test
     * acts.
     */
    private void open() {
        list = (ApplicationListActivity) device.start(new Intent(app, ApplicationListActivity.class));
        assertTrue(device.waitFor(() -> !rows().isEmpty()));
    }

    private List<String> rows() {
        // items is null before the first load, which counts as no rows.
        return list.adapter.items == null ? List.of() : list.adapter.items.stream().map(entry -> entry.label).collect(Collectors.toList());
    }

    private List<String> selected() {
        return list.adapter.getSelectedItems().stream().map(entry -> entry.label).collect(Collectors.toList());
    }

    /**
     * Sends a down event on the given row, lets pressMillis pass on the main looper, then sends an
     * up event. A hold of 1000 ms starts selection, while tap's 50 ms acts as a plain click.
     */
    private void touch(int row, long pressMillis) {
        // Ten pixels below the row's top keeps the touch inside that row.
        float y = list._recyclerView.getChildAt(row).getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list._recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        list._recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        device.settle();
    }

    private void tap(int row) {
        touch(row, 50);
    }

    private void click(int view) {
        // performClick runs the view's click listener directly, without touch events.
        list.findViewById(view).performClick();
        device.settle();
    }

    /**
     * Runs the toolbar menu item as though it had been chosen.
     */
    private void menu(int item) {
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        device.settle();
    }

    /**
     * The same for an item of the navigation drawer's menu.
     */
    private void drawer(int item) {
        ((NavigationView) list.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        device.settle();
    }

    private boolean enabled(int button) {
        // Reads whether a button in the action-mode button bar is enabled.
        return list._actionModeButtons.getMenu().findItem(button).isEnabled();
    }

    private boolean shows(int text) {
        // Looks for the string resource in the text Device.describe collects from the screen.
        return Device.describe(list).contains(list.getString(text));
    }

    @Test
    public void theStartEndsOnTheListOfTheInstalledAppsWhichFollowsTheirChanges() throws Exception {
        // Battery optimization is already ignored for the app, so no battery optimization prompt
        // is expected on this start.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The packages are still loading when the start ends on the list.
        ApplicationWatcher watcher = ApplicationWatcherTest.loaded();
        // Emptying the loaded packages and setting loading to true makes the list open in its
        // loading state.
        watcher.packages.clear();
        watcher.loading.setValue(true);
        device.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(device.waitFor(() -> device.top() instanceof ApplicationListActivity));
        list = (ApplicationListActivity) device.top();
        assertEquals("Loading applications…", list.getTitle().toString());
        assertTrue(list.findViewById(R.id.layout_progress).isShown());

        // Loads on another thread; once that completes, the title is expected to switch to the
        // count and the progress layout to hide.
        new Thread(watcher::loadApplications).start();
        assertTrue(device.waitFor(() -> list.getTitle().toString().equals("3 applications")));
        assertFalse(list.findViewById(R.id.layout_progress).isShown());
        assertEquals(List.of("Mail", "Maps", "Notes"), rows());

        Packages.install("com.example.news", "News", false, false);
        // The broadcast for the new package is what updates the list: the title and the rows both
        // gain News, in label order.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.news", null)));
        device.settle();
        assertEquals("4 applications", list.getTitle().toString());
        assertEquals(List.of("Mail", "Maps", "News", "Notes"), rows());
    }

    @Test
    public void filtersAreSavedShownOnTheNextStartAndCleared() {
        open();
        View panel = list.findViewById(R.id.layout_filter);
        EditText name = list.findViewById(R.id.text_name);
        menu(R.id.action_toggle_filter);
        assertTrue(panel.isShown());

        // Typing filters as the text changes, ignoring case: map keeps only Maps and sets the
        // filter subtitle.
        name.setText("map");
        assertEquals(List.of("Maps"), rows());
        assertEquals("Filter is active", list.getSupportActionBar().getSubtitle());
        click(R.id.button_clear_name);
        assertEquals(3, rows().size());
        assertFalse(list.findViewById(R.id.button_clear_name).isShown());
        assertNull(list.getSupportActionBar().getSubtitle());

        name.setText("ma");
        // Opens the state choice; item 1 is Enabled, so together with ma only Mail remains, Maps
        // being disabled.
        click(R.id.layout_state);
        ((AlertDialog) Device.dialog()).getListView().performItemClick(null, 1, 1);
        device.settle();
        assertEquals(List.of("Mail"), rows());

        // Back closes the panel first.
        device.back();
        // The first Back only hides the panel and leaves the activity running.
        assertFalse(panel.isShown() || list.isFinishing());
        device.back();
        assertTrue(list.isDestroyed());

        // Reopening restores the name and the state filter from the settings.
        open();
        assertEquals(List.of("Mail"), rows());
        assertEquals("ma", ((EditText) list.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Enabled", ((TextView) list.findViewById(R.id.textview_state)).getText().toString());
        // Clearing resets the state to All, empties the name and removes the subtitle.
        click(R.id.button_clear_filter);
        assertEquals(3, rows().size());
        assertEquals("All", ((TextView) list.findViewById(R.id.textview_state)).getText().toString());
        assertNull(list.getSupportActionBar().getSubtitle());
    }

    @Test
    public void selectionRunsTheActionModeWithTheButtonsTheStatesAllow() {
        open();
        // A long press on Mail starts selection. Mail is enabled, so Disable, Clear data and
        // Export are on and Enable is off.
        touch(0, 1000);
        assertEquals("1", list.actionMode.getTitle());
        assertTrue(list._actionModeButtons.isShown());
        assertTrue(enabled(R.id.action_disable) && enabled(R.id.action_clear_data) && enabled(R.id.action_export));
        assertFalse(enabled(R.id.action_enable));

        // Adding the disabled Maps turns Enable on as well, since the selection now has an app in
        // each state.
        tap(1);
        assertEquals("2", list.actionMode.getTitle());
        assertTrue(enabled(R.id.action_enable) && enabled(R.id.action_disable));
        // Tapping a selected row deselects it; with only Maps left, Disable turns off.
        tap(0);
        assertEquals(List.of("Maps"), selected());
        assertFalse(enabled(R.id.action_disable));

        // Select all takes every row, so the title reads 3.
        list.actionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals("3", list.actionMode.getTitle());
        list.actionMode.finish();
        assertFalse(list._actionModeButtons.isShown());
    }

    @Test
    public void disableAndEnableRunOncePurchasedAndSkipAppsInThatState() throws Exception {
        open();
        // Selects Mail and Maps, one app in each state.
        touch(0, 1000);
        tap(1);
        click(R.id.action_disable);
        // Locked: the confirmation dialog, whose video is not available.
        device.press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shows(R.string.video_not_available));
        device.press(DialogInterface.BUTTON_POSITIVE);
        // Nothing was started while the feature was locked.
        assertNull(shadowOf(app).getNextStartedService());

        BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);
        click(R.id.action_disable);
        // Only one operation is passed: Maps is already disabled and is skipped.
        assertEquals(1, shadowOf(app).peekNextStartedService().getParcelableArrayListExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS").size());
        // Runs the started service with Root and expects this pm output. Mail's row then shows its
        // disabled marker.
        Root.runService(device, "package com.example.mail disabled", true);
        assertTrue(list._recyclerView.getChildAt(0).findViewById(R.id.textview_disabled).isShown());

        // Enable acts on the same selection, and Maps's row loses its disabled marker.
        click(R.id.action_enable);
        Root.runService(device, "package com.example.maps enabled", true);
        assertFalse(list._recyclerView.getChildAt(1).findViewById(R.id.textview_disabled).isShown());
    }

    @Test
    public void clearDataAndUninstallRunOnlyOnThePositiveAnswer() throws Exception {
        open();
        touch(0, 1000);
        // Opens each action's dialog with Mail selected; disable is still locked at this point.
        for (int action : new int[] {R.id.action_clear_data, R.id.action_uninstall, R.id.action_disable}) {
            click(action);
            // Back closes the confirmation; cancelling a filter choice then runs what is pending:
            // neither a cancelled nor a locked operation.
            Device.dialog().cancel();
            click(R.id.layout_icons);
            Device.dialog().cancel();
            device.settle();
        }
        // None of the three actions started the service.
        assertNull(shadowOf(app).getNextStartedService());

        // Mail is still selected; only the positive answer starts clearing its data.
        click(R.id.action_clear_data);
        device.press(DialogInterface.BUTTON_POSITIVE);
        Root.runService(device, "cleared com.example.mail", true);

        // Mail is long-pressed again to select it for the uninstall.
        touch(0, 1000);
        click(R.id.action_uninstall);
        assertTrue(shows(R.string.confirm_uninstall_multiple));
        device.press(DialogInterface.BUTTON_POSITIVE);
        Root.runService(device, "package com.example.mail enabled", false);
        // Mail is gone from the list after the uninstall.
        assertEquals(List.of("Maps", "Notes"), rows());
    }

    @Test
    public void exportsTheSelectionAndImportsItsKnownPackagesOncePurchased() throws Exception {
        open();
        // Export is locked at first and shows the pro dialog, which is dismissed with the negative
        // button.
        drawer(R.id.navigation_export);
        assertTrue(shows(R.string.pro_feature_title));
        device.press(DialogInterface.BUTTON_NEGATIVE);
        BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);

        drawer(R.id.navigation_export);
        assertTrue(shows(R.string.select_applications_to_export));
        // Notes is tapped before Mail, and the exported array keeps that tap order.
        tap(2);
        tap(0);
        click(R.id.action_export);
        // Without a name the placeholder names the file.
        String placeholder = ((TextInputLayout) Device.dialog().findViewById(R.id.layout_edit_text)).getPlaceholderText().toString();
        // The placeholder is export_ followed by an eight-digit and a six-digit group of digits.
        // With no name entered, it becomes the file name in the external files directory.
        assertTrue(placeholder.matches("export_\\d{8}_\\d{6}"));
        device.press(DialogInterface.BUTTON_POSITIVE);
        File exported = new File(app.getExternalFilesDir(null), placeholder);
        assertTrue(device.waitFor(() -> Device.describe(list).contains("Exported to " + placeholder)));
        assertEquals("{\"packages\":[\"org.sample.notes\",\"com.example.mail\"]}", Files.readString(exported.toPath()));
        list.actionMode.finish();

        // known lists one package that is not installed and one that is, so only Maps is selected.
        // malformed lacks its closing brackets, so nothing is selected and the failure message
        // shows.
        Files.writeString(new File(app.getExternalFilesDir(null), "known").toPath(), "{\"packages\":[\"com.example.none\",\"com.example.maps\"]}");
        Files.writeString(new File(app.getExternalFilesDir(null), "malformed").toPath(), "{\"packages\":[\"com.example.maps\"");
        assertEquals(List.of("Maps"), importFile("known"));
        assertTrue(shows(R.string.import_success));
        list.actionMode.finish();
        // Importing the earlier export selects Notes and Mail again.
        assertTrue(importFile(placeholder).containsAll(List.of("Notes", "Mail")));
        list.actionMode.finish();
        assertTrue(importFile("malformed").isEmpty());
        assertTrue(shows(R.string.import_failure));
    }

    /**
     * Opens the file picker from the drawer, picks the named file by its position in the picker's
     * list, waits for the return to the list with loading done, and returns the resulting
     * selection.
     */
    private List<String> importFile(String name) {
        drawer(R.id.navigation_import);
        FilePickerActivity picker = (FilePickerActivity) device.top();
        int position = picker.files.indexOf(new File(app.getExternalFilesDir(null), name));
        ((ListView) picker.findViewById(R.id.listview)).performItemClick(null, position, position);
        assertTrue(device.waitFor(() -> device.top() == list && !list.findViewById(R.id.layout_progress).isShown()));
        return selected();
    }

    @Test
    public void aTapOpensTheDetailsAndTheDrawerFavoritesLockedAndTheUninstall() {
        open();
        // Tapping Notes when nothing is selected opens its details, with the package name as the
        // id extra.
        tap(2);
        assertTrue(device.top() instanceof ApplicationDetailsActivity);
        assertEquals("org.sample.notes", device.top().getIntent().getStringExtra("com.dalrimex.appmanager.extra.ID"));
        device.back();

        // Favorites is locked until the purchase and afterwards opens FavoritesActivity.
        drawer(R.id.navigation_favorites);
        assertTrue(shows(R.string.pro_feature_title));
        device.press(DialogInterface.BUTTON_NEGATIVE);
        BillingClient.setPurchased(ProStatus.PRODUCT_ID, true);
        drawer(R.id.navigation_favorites);
        assertTrue(device.top() instanceof FavoritesActivity);
        device.back();

        // Uninstall in the drawer needs no purchase and opens UninstallActivity directly.
        drawer(R.id.navigation_uninstall);
        assertTrue(device.top() instanceof UninstallActivity);
    }
}
