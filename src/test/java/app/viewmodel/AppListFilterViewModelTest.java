/*
 * Checks that AppListFilterViewModel.resetFilters stores the neutral filters in the settings and
 * applies them to the list. setUp installs three packages with Maps disabled. The view model is
 * fed the applications that ApplicationWatcherTest.loaded() returns, and the filtered list is read
 * through filteredAppsLive.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import com.dalrimex.appmanager.content.ApplicationWatcherTest;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.BaseApplication;
import testing.AppState;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class AppListFilterViewModelTest {

    private Settings settings;

    @Before
    public void setUp() {
        AppState.reset();
        settings = BaseApplication.instance.getSettings();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", false, false);
        // Registered without Packages.install, yet expected in the filtered lists below as well.
        Packages.register(Packages.newPackage("org.sample.daemon", "Daemon", false));
        // Maps is the only disabled package, so the Enabled filter hides Maps alone.
        Packages.context().getPackageManager().setApplicationEnabledSetting("com.example.maps",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    private static AppListFilterViewModel withInstalledApps() {
        AppListFilterViewModel viewModel = new AppListFilterViewModel();
        viewModel.setApps(ApplicationWatcherTest.loaded().getApplications());
        return viewModel;
    }

    @Test
    public void resetFiltersStoresAndAppliesAnyAndAnEmptyName() {
        // The state filter is saved before the view model is built, so it already applies when
        // setApps runs: Daemon and Mail pass and Maps does not.
        settings.putEnum("application_list_state_filter", ApplicationState.Enabled, true);
        AppListFilterViewModel viewModel = withInstalledApps();
        assertEquals("[Daemon, Mail]", viewModel.filteredAppsLive.getValue().toString());

        viewModel.resetFilters();
        assertEquals("[Daemon, Mail, Maps]", viewModel.filteredAppsLive.getValue().toString());
        // Disabled is given as the default, so a result of Any shows that Any was stored rather
        // than the default returned.
        assertEquals(ApplicationState.Any, settings.getEnum("application_list_state_filter", ApplicationState.Disabled));
        // Likewise, the null default shows that an empty name was stored.
        assertEquals("", settings.getString("application_list_name_filter", null));
    }
}
