/*
 * Keeps the full application list and four filter values (icon, name, state and type) and
 * publishes the apps that match them. The filters start from stored settings. setApps and
 * resetFilters both end in applyFilter, which turns the current values into an AppFilter and
 * copies the matching apps under lock. Code that changes a filter LiveData directly must call
 * applyFilter itself.
 */
package app.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrimex.appmanager.models.ApplicationIcon;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.appmanager.models.ApplicationType;
import com.dalrimex.settings.Settings;

import app.base.BaseApplication;
import app.entries.AppFilter;
import app.entries.ApplicationEntry;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public class AppListFilterViewModel extends ViewModel
{
    /**
     * Guards allApps, which setApps replaces and applyFilter reads.
     */
    public final Object lock;

    public ArrayList<ApplicationEntry> allApps;

    public final MutableLiveData<ArrayList<ApplicationEntry>> filteredAppsLive;
    public final MutableLiveData<ApplicationIcon> iconFilter;
    public final MutableLiveData<String> nameFilter;
    public final MutableLiveData<ApplicationState> stateFilter;
    public final MutableLiveData<ApplicationType> typeFilter;

    public AppListFilterViewModel()
    {
        filteredAppsLive = new MutableLiveData<>();
        iconFilter = new MutableLiveData<>();
        nameFilter = new MutableLiveData<>();
        stateFilter = new MutableLiveData<>();
        typeFilter = new MutableLiveData<>();

        allApps = new ArrayList<>();
        lock = new Object();

        // These keys and defaults are the ones resetFilters writes back and the support report
        // reads, so the three places must change together.
        final Settings settings = BaseApplication.instance.getSettings();
        iconFilter.setValue(settings.getEnum("application_list_icon_filter", ApplicationIcon.Any));
        nameFilter.setValue(settings.getString("application_list_name_filter", ""));
        stateFilter.setValue(settings.getEnum("application_list_state_filter", ApplicationState.Any));
        typeFilter.setValue(settings.getEnum("application_list_type_filter", ApplicationType.Any));
    }

    public final void applyFilter()
    {
        // Apply filters
        final AppFilter filter = currentFilter();
        final ArrayList<ApplicationEntry> appsCopy = new ArrayList<>();

        // Only the scan runs under the lock; the result is published after the lock is released.
        synchronized (lock) {
            for (final ApplicationEntry app : allApps) {
                // Filter apps
                if (filter.matches(app))
                    appsCopy.add(app);
            }
        }
        // setValue must run on the main thread, so applyFilter and every method that calls it
        // belong there.
        filteredAppsLive.setValue(appsCopy);
    }

    public final AppFilter currentFilter()
    {
        final AppFilter filter = new AppFilter();
        final String nameFilter = this.nameFilter.getValue();

        // An empty name filter leaves query at its AppFilter default instead of setting an empty
        // string.
        if (!StringUtils.isEmpty(nameFilter)) {
            filter.query = nameFilter;
        }
        filter.icon = iconFilter.getValue();
        filter.state = stateFilter.getValue();
        filter.type = typeFilter.getValue();

        return filter;
    }

    public boolean hasFilters()
    {
        // AppFilter.isUnfiltered decides what counts as no filter; this method negates it for the
        // current values.
        return !currentFilter().isUnfiltered();
    }

    public void resetFilters()
    {
        final Settings settings = BaseApplication.instance.getSettings();

        // Stored values are reset before the LiveData values, and the name filter is written
        // through an editor on the raw preferences followed by settings.save.
        settings.putEnum("application_list_icon_filter", ApplicationIcon.Any, false);
        final SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putString("application_list_name_filter", "");
        settings.save(editor, false);
        settings.putEnum("application_list_state_filter", ApplicationState.Any, false);
        settings.putEnum("application_list_type_filter", ApplicationType.Any, false);

        iconFilter.setValue(ApplicationIcon.Any);
        nameFilter.setValue("");
        stateFilter.setValue(ApplicationState.Any);
        typeFilter.setValue(ApplicationType.Any);
        applyFilter();
    }

    public void setApps(final Collection<ApplicationEntry> apps)
    {
        synchronized (lock) {
            // The collection is copied, so later changes to the caller's collection do not alter
            // allApps.
            allApps = new ArrayList<>(apps);
        }
        applyFilter();
    }
}
