/*
 * Exercises the application list screen. setUp installs Mail, a disabled Maps and Daemon, waits
 * for the watcher and starts the list, whose title carries the count of shown apps. Filtering is
 * checked by typing a name and by picking values in the choice dialogs behind the state, type and
 * icon filters, and the chosen filters must survive recreation. Another test drives
 * multi-selection by long press and taps, the purchase gate on disable and enable, and confirmed
 * clear data and uninstall through the root service. A third test checks the toolbar's upgrade
 * offer and the uninstall of the app itself.
 */
package com.dalrimex.appmanager.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.content.ApplicationWatcherTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListActivityTest {

    private final Application app = (Application) Packages.context();
    private final Device device = new Device();
    /**
     * Reassigned by device.recreate(), so the helpers read whichever activity instance is current.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", true, false);
        Packages.install("com.example.daemon", "Daemon", false, true);
        app.getPackageManager().setApplicationEnabledSetting("com.example.maps", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Root.setUp(true);
        ApplicationWatcherTest.loaded();
        screen = device.start(new Intent(app, ApplicationListActivity.class));
    }

    private String title() {
        return screen.getTitle().toString();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        device.settle();
    }

    /** Picks the value at the position in the choice dialog that the filter opens. */
    private void choose(int filter, int position) {
        click(filter);
        ListView values = ((AlertDialog) Device.dialog()).getListView();
        // A null view is enough: performItemClick picks the row by position, which is what the
        // dialog's item listener receives.
        values.performItemClick(null, position, position);
        device.settle();
    }

    private Menu menu() {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private RecyclerView.ViewHolder row(int position) {
        // Advances the looper a second so the list has laid out its rows before the holder is
        // looked up; a position that is not laid out gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsTheAppsAndFiltersThemByNameIconStateAndTypeAcrossRecreation() {
        assertEquals("Applications (3)", title());
        ((EditText) screen.findViewById(R.id.text_name)).setText("zz");
        device.settle();
        // No label contains "zz", so the list is empty and the empty view shows its text.
        assertEquals("Applications (0)", title());
        assertEquals("No applications", text(android.R.id.empty));
        ((EditText) screen.findViewById(R.id.text_name)).setText("ma");
        device.settle();
        // Two matches, Mail and Maps, which begin with "Ma", so name matching ignores case; Daemon
        // does not contain "ma".
        assertEquals("Applications (2)", title());

        menu().performIdentifierAction(R.id.action_toggle_filter, 0);
        assertTrue(screen.findViewById(R.id.layout_filter).isShown());
        // State position 2 shows as "Disabled" and leaves only Maps of the two name matches.
        choose(R.id.layout_state, 2);
        assertEquals("Applications (1)", title());
        assertEquals("Disabled", text(R.id.textview_state));

        // recreate returns a new activity; the typed name, the state filter and the open filter
        // panel must all come back.
        screen = device.recreate();
        assertEquals("Applications (1)", title());
        assertEquals("Disabled", text(R.id.textview_state));
        assertEquals("ma", text(R.id.text_name));
        assertTrue(screen.findViewById(R.id.layout_filter).isShown());

        // Type position 4 leaves neither of the two name matches.
        choose(R.id.layout_type, 4);
        assertEquals("Applications (0)", title());
        // Clearing the filter returns to the two name matches, because the name is cleared only by
        // its own button.
        click(R.id.button_clear_filter);
        assertEquals("Applications (2)", title());
        // Icon position 1 again leaves no app.
        choose(R.id.layout_icons, 1);
        assertEquals("Applications (0)", title());
        click(R.id.button_clear_name);
        click(R.id.button_clear_filter);
        assertEquals("Applications (3)", title());
    }

    @Test
    public void longPressSelectsAndClearDataAndUninstallRunThroughTheServiceOnceConfirmed() throws Exception {
        // Outside the selection a tap tells the app's name.
        row(0).itemView.performClick();
        // Row 0 is Daemon; rows 1 and 2 hold Mail and Maps, as the cleared records below show.
        assertEquals("Daemon", ShadowToast.getTextOfLatestToast());
        row(1).itemView.performLongClick();
        // Once selection is active, a plain tap adds the row to the selection instead of showing a
        // toast.
        row(2).itemView.performClick();
        device.settle();
        assertTrue(row(1).itemView.isActivated() && row(2).itemView.isActivated());
        assertTrue(screen.findViewById(R.id.layout_action_mode_buttons).isShown());
        assertFalse(screen.findViewById(R.id.layout_filter_parent).isShown());
        // With enabled Mail and disabled Maps selected, both disable and enable are offered.
        assertTrue(screen.findViewById(R.id.button_disable).isEnabled() && screen.findViewById(R.id.button_enable).isEnabled());

        // Disable and enable ask the licence server, which refuses: the purchase offer, and nothing runs.
        for (int button : new int[] {R.id.button_disable, R.id.button_enable}) {
            click(button);
            assertTrue(Device.describe(screen).contains(app.getString(R.string.pro_feature_title)));
            // The negative button dismisses the purchase offer each time; the check after the loop
            // shows that neither button started the service.
            device.press(DialogInterface.BUTTON_NEGATIVE);
        }
        assertNull(shadowOf(app).getNextStartedService());
        click(R.id.button_clear_data);
        device.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());
        click(R.id.button_clear_data);
        device.press(DialogInterface.BUTTON_POSITIVE);
        // Both selected apps are cleared and Daemon, outside the selection, is not; the selection
        // buttons then give way to the filter again.
        Root.runService(device, "cleared com.example.maps", true);
        assertTrue(Root.records().contains("cleared com.example.mail"));
        assertFalse(Root.records().contains("cleared com.example.daemon"));
        assertFalse(screen.findViewById(R.id.layout_action_mode_buttons).isShown());
        assertTrue(screen.findViewById(R.id.layout_filter_parent).isShown());

        // Selects Daemon alone and uninstalls it; afterwards the title counts two apps.
        row(0).itemView.performLongClick();
        device.settle();
        click(R.id.button_uninstall);
        device.press(DialogInterface.BUTTON_POSITIVE);
        Root.runService(device, "package com.example.daemon enabled", false);
        assertEquals("Applications (2)", title());
    }

    @Test
    public void theMenuOffersTheUpgradeAndUninstallsTheAppManager() {
        // Without a purchase the menu offers both the licence check and the upgrade.
        assertTrue(menu().findItem(R.id.action_check_license).isVisible() && menu().findItem(R.id.action_upgrade).isVisible());
        menu().performIdentifierAction(R.id.action_upgrade, 0);
        device.settle();
        assertTrue(Device.describe(screen).contains(app.getString(R.string.pro_feature_title)));
        // Registers a handler for ACTION_DELETE on package URIs so the uninstall intent can
        // resolve.
        Packages.handler("com.example.installer", Intent.ACTION_DELETE, "package");
        menu().performIdentifierAction(R.id.action_uninstall, 0);
        device.settle();
        // The last recorded intent must be the DELETE request for the app's own package.
        Intent intent = device.intents.get(device.intents.size() - 1);
        assertEquals("android.intent.action.DELETE package:com.dalrimex.appmanager", intent.getAction() + " " + intent.getData());
    }
}
