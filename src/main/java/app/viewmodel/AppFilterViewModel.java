/*
 * Filters the activities, providers, receivers and services of one selected application by a name
 * query and publishes each kind as a fresh list in its own LiveData. update stores the selection
 * and refilters. nameFilter is not observed here, so after changing it a caller must call
 * applyFilters itself.
 */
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

public class AppFilterViewModel extends ViewModel
{
    /**
     * The four lists start empty rather than null, so observers can read them before any app is
     * selected.
     */
    public final MutableLiveData<ArrayList<ActivityEntry>> filteredActivities = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ArrayList<ProviderEntry>> filteredProviders = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ArrayList<ReceiverEntry>> filteredReceivers = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ArrayList<ServiceEntry>> filteredServices = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ApplicationEntry> selectedApp = new MutableLiveData<>();
    public final MutableLiveData<String> nameFilter = new MutableLiveData<>();

    public final void applyFilters()
    {
        final ArrayList<ActivityEntry> activities = new ArrayList<>();
        final ArrayList<ProviderEntry> providers = new ArrayList<>();
        final ArrayList<ReceiverEntry> receivers = new ArrayList<>();
        final ArrayList<ServiceEntry> services = new ArrayList<>();
        // Without a selection four empty lists are still published, clearing whatever an earlier
        // app showed.
        final ApplicationEntry selected = getSelectedApp();

        if (selected != null) {
            final String filter = nameFilter.getValue();

            // An empty or null query keeps every component, copied into new lists so the published
            // lists are not the selected entry's own lists.
            if (StringUtils.isEmpty(filter)) {
                activities.addAll(selected.activities);
                providers.addAll(selected.providers);
                receivers.addAll(selected.receivers);
                services.addAll(selected.services);
            } else {
                for (final ActivityEntry activity : selected.activities) {
                    if (matches(activity, filter)) {
                        activities.add(activity);
                    }
                }

                for (final ProviderEntry provider : selected.providers) {
                    if (matches(provider, filter)) {
                        providers.add(provider);
                    }
                }

                for (final ReceiverEntry receiver : selected.receivers) {
                    if (matches(receiver, filter)) {
                        receivers.add(receiver);
                    }
                }

                for (final ServiceEntry service : selected.services) {
                    if (matches(service, filter)) {
                        services.add(service);
                    }
                }
            }
        }

        // New list objects are set each time, so observers are notified even when contents are
        // unchanged; setValue must run on the main thread.
        filteredActivities.setValue(activities);
        filteredProviders.setValue(providers);
        filteredReceivers.setValue(receivers);
        filteredServices.setValue(services);
    }

    public ApplicationEntry getSelectedApp()
    {
        return selectedApp.getValue();
    }

    /**
     * An entry matches when StringUtils.contains finds the query in its label, its id or its
     * package name. For example, the query "sync" keeps a service whose id contains "sync" even if
     * its label does not.
     */
    public final boolean matches(final PackageEntry entry, final String filter)
    {
        return (StringUtils.contains(entry.label, filter)
            || StringUtils.contains(entry.getId(), filter)
            || StringUtils.contains(entry.info.packageName, filter));
    }

    public void update(final ApplicationEntry selectedApp)
    {
        // The selection is stored first because applyFilters reads it back through getSelectedApp.
        this.selectedApp.setValue(selectedApp);
        applyFilters();
    }
}
