/*
 * Tests AppFilter.matches against three installed packages that differ in enabled state,
 * launchability and type. Each criterion is changed alone and set back to its neutral value, and
 * at the end the query and the state are combined.
 */
package app.entries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.dalrimex.appmanager.models.ApplicationIcon;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.appmanager.models.ApplicationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.repository.ApplicationRepository;
import testing.Packages;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFilterTest {

    private List<String> matching(AppFilter filter, ApplicationEntry... apps) {
        List<String> result = new ArrayList<>();
        for (ApplicationEntry app : apps) {
            if (filter.matches(app)) {
                result.add(app.label);
            }
        }
        return result;
    }

    private ApplicationEntry load(String pkg, boolean launchable) {
        return ApplicationRepository.loadPackage(Packages.context(), pkg, launchable);
    }

    @Test
    public void filtersByNameIconStateAndType() {
        // From the results below, Maps counts as a core app and Mail as a persistent one.
        Packages.install("com.example.mail", "Mail", false, true);
        Packages.install("com.example.maps", "Maps", true, false);
        Packages.install("org.sample.notes", "Notes", false, false);
        PackageManager pm = Packages.context().getPackageManager();
        // Maps is disabled as a whole application.
        pm.setApplicationEnabledSetting("com.example.maps", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Only one activity of Notes is disabled; the results below show Notes still counts as
        // enabled.
        pm.setComponentEnabledSetting(new ComponentName("org.sample.notes", "org.sample.notes.SettingsActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Maps is loaded as not launchable, so it is the one left out under
        // ApplicationType.Launchable.
        ApplicationEntry mail = load("com.example.mail", true);
        ApplicationEntry maps = load("com.example.maps", false);
        ApplicationEntry notes = load("org.sample.notes", true);

        AppFilter filter = new AppFilter();
        assertTrue(filter.isUnfiltered());
        assertEquals(List.of("Mail", "Maps", "Notes"), matching(filter, mail, maps, notes));

        // The query ignores case and matches labels: "MA" picks Mail and Maps.
        filter.query = "MA";
        assertEquals(List.of("Mail", "Maps"), matching(filter, mail, maps, notes));
        // The query matches package names as well, not only labels.
        filter.query = "org.sample";
        assertEquals(List.of("Notes"), matching(filter, mail, maps, notes));
        // The empty query switches name filtering off again.
        filter.query = "";

        filter.icon = ApplicationIcon.Hidden;
        assertEquals(List.of("Notes"), matching(filter, mail, maps, notes));
        filter.icon = ApplicationIcon.Any;

        filter.state = ApplicationState.Disabled;
        assertEquals(List.of("Maps"), matching(filter, mail, maps, notes));
        filter.state = ApplicationState.Enabled;
        assertEquals(List.of("Mail", "Notes"), matching(filter, mail, maps, notes));
        filter.state = ApplicationState.Any;

        filter.type = ApplicationType.Launchable;
        assertEquals(List.of("Mail", "Notes"), matching(filter, mail, maps, notes));
        filter.type = ApplicationType.Persistent;
        assertEquals(List.of("Mail"), matching(filter, mail, maps, notes));
        filter.type = ApplicationType.Core;
        assertEquals(List.of("Maps"), matching(filter, mail, maps, notes));
        filter.type = ApplicationType.ThirdParty;
        assertEquals(List.of("Mail", "Notes"), matching(filter, mail, maps, notes));

        filter.query = "notes";
        assertEquals(List.of("Notes"), matching(filter, mail, maps, notes));
        // All criteria must hold at once: Notes passes the query but not the Disabled state.
        filter.state = ApplicationState.Disabled;
        assertFalse(filter.matches(notes));
    }
}
