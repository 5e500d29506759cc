package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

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
public class AppFilterViewModel extends ViewModel
{
    public final MutableLiveData<ArrayList<ActivityEntry>> filteredActivities = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ArrayList<ProviderEntry>> filteredProviders = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ArrayList<ReceiverEntry>> filteredReceivers = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ArrayList<ServiceEntry>> filteredServices = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ApplicationEntry> selectedApp = new MutableLiveData<>();
    public final MutableLiveData<String> nameFilter = new MutableLiveData<>();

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
            final String filter = nameFilter.getValue();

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

        filteredActivities.setValue(apps);
        filteredProviders.setValue(categories);
        filteredReceivers.setValue(permissions);
        filteredServices.setValue(items);
    }

    public ApplicationEntry getSelectedApp()
    {
        return selectedApp.getValue();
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
        this.selectedApp.setValue(selectedApp);
        applyFilters();
    }
}
