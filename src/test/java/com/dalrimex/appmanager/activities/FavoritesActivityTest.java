/*
 * Robolectric tests drive the favorites screen and the select-applications screen through a
 * simulated Device, and check the rows the favorites adapter holds and the package names the
 * selection screen returns. setUp resets the app state, installs four launchable packages and
 * registers one package with no launcher activity, so every test starts from the same five apps.
 * The select helper assumes the select-applications dialog is already showing on the top activity.
 * It waits until that dialog's adapter lists "Hidden", clicks the requested labels by their
 * position in that snapshot, and presses OK.
 */
package com.dalrimex.appmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.dialogs.SelectApplicationsDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.entries.ApplicationEntry;
import app.repository.ApplicationRepository;
import app.repository2.Favorite;
import app.repository2.FavoriteRepository;
import app.repository2.Group;
import app.repository2.GroupRepository;
import testing.AppState;
import testing.Device;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    /**
     * Each test instance has its own Device, which starts the activities, presses dialog buttons,
     * settles pending work and polls conditions.
     */
    private final Device device = new Device();

    @Before
    public void setUp() {
        AppState.reset();
        for (String name : new String[] {"Alpha", "Beta", "Gamma", "Delta"}) {
            // Lowercasing the label gives the package name, so "Alpha" becomes com.example.alpha,
            // which the result assertions expect.
            Packages.install("com.example." + name.toLowerCase(), name, false, false);
        }
        // Installed, but without a launcher activity
        Packages.register(Packages.newPackage("com.example.hidden", "Hidden", false));
    }

    /** Checks the applications in the select applications dialog, then presses OK. */
    private void select(String... labels) {
        // The dialog is found by Activity.DIALOG_TAG in the fragment manager of the top activity,
        // cast to the package's Activity type, so callers must open the dialog first.
        SelectApplicationsDialogFragment dialog = (SelectApplicationsDialogFragment)
                ((Activity) device.top()).getSupportFragmentManager().findFragmentByTag(Activity.DIALOG_TAG);
        List<String> shown = new ArrayList<>();
        // "Hidden" is the package without a launcher activity, so its title appearing shows the
        // list has loaded in full. The list is cleared on each poll, so the indexes used below
        // match the final snapshot.
        assertTrue(device.waitFor(() -> {
            shown.clear();
            for (int i = 0; i < dialog.adapter.getCount(); i++) {
                shown.add(dialog.adapter.getTitle(i));
            }
            return shown.contains("Hidden");
        }));
        for (String label : labels) {
            dialog.listView.performItemClick(null, shown.indexOf(label), 0);
        }
        device.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static List<String> rows(FavoritesActivity activity) {
        List<String> rows = new ArrayList<>();
        // Adapter rows mix group header strings with ApplicationEntry rows. Headers are kept as
        // they are and apps become their labels, so one list of strings reads in screen order.
        for (Object row : activity.adapter.rows) {
            rows.add(row instanceof String ? (String) row : ((ApplicationEntry) row).label);
        }
        return rows;
    }

    @Test
    public void addsFavoritesToGroupsAndShowsDefaultFirst() throws Exception {
        // A group without favorites is not shown.
        new GroupRepository(Packages.context()).insertGroup(new Group("Archive"));
        // get() blocks until the insert task finishes, so the favorites are stored before the
        // activity loads them. Delta is stored with group 99, yet the next assertion expects it
        // under Default, with no row for Archive or for the hidden package.
        new FavoriteRepository.InsertFavoritesTask(new FavoriteRepository((Application) Packages.context()).dao).execute(
                new Favorite("com.example.delta", 99), new Favorite("com.example.hidden", 0)).get();
        FavoritesActivity activity = (FavoritesActivity) device.start(new Intent(Packages.context(), FavoritesActivity.class));
        assertTrue(device.waitFor(() -> rows(activity).equals(List.of("Default", "Delta"))));

        activity.findViewById(R.id.button_add_favorites).performClick();
        device.settle();
        select("Beta", "Alpha");
        // The select dialog has closed and the favorites activity is on top again.
        assertEquals(activity, device.top());
        // This positive press answers the dialog that follows the selection. The next dialog takes
        // the new group name in its edittext.
        device.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) Device.dialog().findViewById(R.id.edittext)).setText("Work");
        device.press(DialogInterface.BUTTON_POSITIVE);
        // Groups follow Default, and apps within a group appear in label order: Alpha before Beta,
        // although Beta was checked first.
        assertEquals(List.of("Default", "Delta", "Work", "Alpha", "Beta"), rows(activity));

        activity.findViewById(R.id.button_add_favorites).performClick();
        device.settle();
        select("Gamma");
        ((AlertDialog) Device.dialog()).getListView().performItemClick(null, 0, 0);
        device.settle();
        assertEquals(List.of("Default", "Delta", "Gamma", "Work", "Alpha", "Beta"), rows(activity));
    }

    private SelectApplicationsActivity startSelect() {
        return (SelectApplicationsActivity) device.start(new Intent(Packages.context(), SelectApplicationsActivity.class));
    }

    @Test
    public void selectApplicationsReturnsTheChosenPackageNames() {
        SelectApplicationsActivity activity = startSelect();
        // Gamma is checked before Alpha, but the returned list holds com.example.alpha first, so
        // the result does not follow click order.
        select("Gamma", "Alpha");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(SelectApplicationsActivity.RESULT_OK, shadow.getResultCode());
        assertEquals(List.of("com.example.alpha", "com.example.gamma"),
                shadow.getResultIntent().getStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES"));
    }

    @Test
    public void selectApplicationsCancelsWithoutAChoiceAndDropsNamelessEntries() {
        SelectApplicationsActivity activity = startSelect();
        // Pressing OK with nothing checked finishes the screen with RESULT_CANCELED.
        select();
        assertEquals(SelectApplicationsActivity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = startSelect();
        // Cancelling the dialog instead of pressing a button also finishes the activity as
        // cancelled.
        Device.dialog().cancel();
        device.settle();
        assertTrue(activity.isFinishing());
        assertEquals(SelectApplicationsActivity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        ApplicationEntry nameless = ApplicationRepository.loadPackage(Packages.context(), "com.example.beta", true);
        // With the Beta entry's package name blanked, the result built by onApplicationsSelected
        // holds only Delta's package name.
        nameless.info.packageName = "";
        activity = startSelect();
        // The selection callback is called directly here, bypassing the dialog.
        activity.onApplicationsSelected(new ArrayList<>(List.of(nameless,
                ApplicationRepository.loadPackage(Packages.context(), "com.example.delta", true))));
        assertEquals(SelectApplicationsActivity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("com.example.delta"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES"));
    }
}
