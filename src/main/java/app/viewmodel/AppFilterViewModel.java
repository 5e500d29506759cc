package app.viewmodel;

import b.q.q;
import b.q.z;

import app.entries.ActivityEntry;
import app.entries.ApplicationEntry;
import app.entries.PackageEntry;
import app.entries.ProviderEntry;
import app.entries.ReceiverEntry;
import app.entries.ServiceEntry;
import app.util.StringUtils;

import java.util.ArrayList;

/**
 * Keeps the selected application's activities, providers, receivers and services, narrowed by
 * nameFilter.
 */
public class AppFilterViewModel extends z
{
    public final q<ArrayList<ActivityEntry>> filteredApps = new q<>(new ArrayList<>());
    public final q<ArrayList<ProviderEntry>> filteredCategories = new q<>(new ArrayList<>());
    public final q<ArrayList<ReceiverEntry>> filteredPermissions = new q<>(new ArrayList<>());
    public final q<ArrayList<ServiceEntry>> filteredItems = new q<>(new ArrayList<>());
    public final q<ApplicationEntry> selectedApp = new q<>();
    public final q<String> nameFilter = new q<>();

    /**
     * With no selected app, all four lists are published empty. An empty filter copies every
     * entry. New lists are built on each call, so lists already handed out are never changed.
     */
    public final void applyFilters()
    {
        final ArrayList<ActivityEntry> apps = new ArrayList<>();
        final ArrayList<ProviderEntry> categories = new ArrayList<>();
        final ArrayList<ReceiverEntry> permissions = new ArrayList<>();
        final ArrayList<ServiceEntry> items = new ArrayList<>();
        final ApplicationEntry selected = getSelectedApp();

        if (selected != null) {
            final String filter = nameFilter.d();

            if (StringUtils.isEmpty(filter)) {
                apps.addAll(selected.activities);
                categories.addAll(selected.providers);
                permissions.addAll(selected.receivers);
                items.addAll(selected.services);
            } else {
                for (final ActivityEntry activity : selected.activities) {
                    if (matches(activity, filter)) {
                        apps.add(activity);
                    }
                }

                for (final ProviderEntry category : selected.providers) {
                    if (matches(category, filter)) {
                        categories.add(category);
                    }
                }

                for (final ReceiverEntry permission : selected.receivers) {
                    if (matches(permission, filter)) {
                        permissions.add(permission);
                    }
                }

                for (final ServiceEntry item : selected.services) {
                    if (matches(item, filter)) {
                        items.add(item);
                    }
                }
            }
        }

        filteredApps.j(apps);
        filteredCategories.j(categories);
        filteredPermissions.j(permissions);
        filteredItems.j(items);
    }

    public ApplicationEntry getSelectedApp()
    {
        return selectedApp.d();
    }

    /**
     * An entry matches when the filter occurs in its label, its id or its package name.
     */
    public final boolean matches(final PackageEntry entry, final String filter)
    {
        return (StringUtils.contains(entry.label, filter)
            || StringUtils.contains(entry.getId(), filter)
            || StringUtils.contains(entry.info.packageName, filter));
    }

    /**
     * Stores the selection and refilters at once, so the lists never show entries of the previous
     * app.
     */
    public void update(final ApplicationEntry selectedApp)
    {
        this.selectedApp.j(selectedApp);
        applyFilters();
    }
}
