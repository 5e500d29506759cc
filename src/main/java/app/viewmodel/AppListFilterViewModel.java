package app.viewmodel;

import android.content.SharedPreferences;

import b.q.q;
import b.q.z;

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

public class AppListFilterViewModel extends z
{
    public final Object lock;

    public ArrayList<ApplicationEntry> allApps;

    public final q<ArrayList<ApplicationEntry>> filteredAppsLive;
    public final q<ApplicationIcon> iconFilter;
    public final q<String> nameFilter;
    public final q<ApplicationState> stateFilter;
    public final q<ApplicationType> typeFilter;

    /**
     * Starts from the stored filters. Keys and defaults match resetFilters and SupportInfo, and an
     * empty name means no name filter.
     */
    public AppListFilterViewModel()
    {
        filteredAppsLive = new q<>();
        iconFilter = new q<>();
        nameFilter = new q<>();
        stateFilter = new q<>();
        typeFilter = new q<>();

        allApps = new ArrayList<>();
        lock = new Object();

        final Settings settings = BaseApplication.instance.getSettings();
        iconFilter.j(settings.getEnum("application_list_icon_filter", ApplicationIcon.Any));
        nameFilter.j(settings.getString("application_list_name_filter", ""));
        stateFilter.j(settings.getEnum("application_list_state_filter", ApplicationState.Any));
        typeFilter.j(settings.getEnum("application_list_type_filter", ApplicationType.Any));
    }

    /**
     * Reads allApps under lock so setApps can't swap the list mid-loop. The result is published
     * outside the lock.
     */
    public final void applyFilter()
    {
        // Apply filters
        final AppFilter filter = currentFilter();
        final ArrayList<ApplicationEntry> appsCopy = new ArrayList<>();

        synchronized (lock) {
            for (final ApplicationEntry app : allApps) {
                // Filter apps
                if (filter.matches(app))
                    appsCopy.add(app);
            }
        }
        filteredAppsLive.j(appsCopy);
    }

    public final AppFilter currentFilter()
    {
        final AppFilter filter = new AppFilter();
        final String nameFilter = this.nameFilter.d();

        // An empty name leaves query at its default instead of setting it to an empty string.
        if (!StringUtils.isEmpty(nameFilter)) {
            filter.query = nameFilter;
        }
        filter.icon = iconFilter.d();
        filter.state = stateFilter.d();
        filter.type = typeFilter.d();

        return filter;
    }

    public boolean hasFilters()
    {
        return !currentFilter().isUnfiltered();
    }

    /**
     * Writes the defaults to settings first, then resets each filter holder and refilters. The
     * name is written through the editor directly because it is a string, not an enum.
     */
    public void resetFilters()
    {
        final Settings settings = BaseApplication.instance.getSettings();

        settings.putEnum("application_list_icon_filter", ApplicationIcon.Any, false);
        final SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putString("application_list_name_filter", "");
        settings.save(editor, false);
        settings.putEnum("application_list_state_filter", ApplicationState.Any, false);
        settings.putEnum("application_list_type_filter", ApplicationType.Any, false);

        iconFilter.j(ApplicationIcon.Any);
        nameFilter.j("");
        stateFilter.j(ApplicationState.Any);
        typeFilter.j(ApplicationType.Any);
        applyFilter();
    }

    /**
     * Copies the collection so later changes by the caller don't affect filtering, then refilters.
     */
    public void setApps(final Collection<ApplicationEntry> apps)
    {
        synchronized (lock) {
            allApps = new ArrayList<>(apps);
        }
        applyFilter();
    }
}
