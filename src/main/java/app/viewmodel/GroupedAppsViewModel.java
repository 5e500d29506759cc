/*
 * Sorts launchable favorite apps into display groups. setApps stores a copy of the apps and calls
 * regroup, which loads favorites and groups from their repositories and assigns each favorite app
 * to a group. regroup then publishes the flat favorite list and the ordered ComponentGroup list.
 * The whole pass runs under lock, so two passes never interleave.
 */
package app.viewmodel;

import android.app.Application;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.entries.ApplicationEntry;
import app.entries.ComponentGroup;
import app.logging.Logs;
import app.repository2.Favorite;
import app.repository2.FavoriteRepository;
import app.repository2.Group;
import app.repository2.GroupRepository;
import app.resources.R_Strings;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GroupedAppsViewModel extends AndroidViewModel
{
    public ArrayList<ApplicationEntry> apps;
    public final MutableLiveData<ArrayList<ApplicationEntry>> appsLive;
    public final MutableLiveData<ArrayList<ComponentGroup>> groupsLive;
    public final FavoriteRepository favoriteRepository;
    public final GroupRepository groupRepository;
    public final Object lock;

    public GroupedAppsViewModel(final Application application)
    {
        super(application);

        apps = new ArrayList<>();
        appsLive = new MutableLiveData<>();
        groupsLive = new MutableLiveData<>();
        favoriteRepository = new FavoriteRepository(application);
        groupRepository = new GroupRepository(application);
        lock = new Object();
    }

    public final void regroup()
    {
        final ArrayList<ApplicationEntry> appsCopy = new ArrayList<>();
        final ArrayList<ComponentGroup> componentGroups = new ArrayList<>();

        synchronized (lock) {
            List<Favorite> favorites;
            try {
                // execute().get() blocks the calling thread until the task finishes; on failure an
                // empty list is used, so the pass continues and shows no favorites.
                favorites = new FavoriteRepository.GetAllTask(favoriteRepository.dao).execute().get();
            } catch (ExecutionException | InterruptedException e) {
                Logs.logWithThrowable(5, "FavoriteRepository", "Failed to get groups", null);
                favorites = new ArrayList<>();
            }

            List<Group> groups;
            try {
                groups = new GroupRepository.LoadGroupsTask(groupRepository.dao).execute().get();
            } catch (ExecutionException | InterruptedException e) {
                Logs.logWithThrowable(5, "GroupRepository", "Failed to get groups", null);
                groups = new ArrayList<>();
            }

            // Maps keyed by package name and group id avoid rescanning the lists for each app; a
            // duplicate package name keeps the last favorite.
            final HashMap<String, Favorite> favoritesBag = new HashMap<>();
            final LongSparseArray<ArrayList<ApplicationEntry>> groupAppsBag = new LongSparseArray<>();
            final LongSparseArray<Group> groupBag = new LongSparseArray<>();

            for (final Favorite favorite : favorites) {
                favoritesBag.put(favorite.packageName, favorite);
            }

            for (final Group group : groups) {
                groupBag.put(group.id, group);
            }

            for (final ApplicationEntry app : apps) {
                // Apps that cannot be launched are left out even when they are favorites.
                if (!app.allowsLaunch) {
                    // Do not add
                    continue;
                }

                final Favorite favorite = favoritesBag.get(app.info.packageName);
                final boolean isFavorite = favorite != null;

                if (!isFavorite) {
                    // Do not add
                    continue;
                }

                // Add to favorites
                appsCopy.add(app);

                // favorites of an unknown group go to the default group (0)
                final long groupId = groupBag.containsKey(favorite.groupId) ? favorite.groupId : 0;
                final ArrayList<ApplicationEntry> groupApps = groupAppsBag.get(groupId, new ArrayList<>());

                groupApps.add(app);
                // Putting the list back matters only the first time a group is seen, when get
                // returned the fresh default list.
                groupAppsBag.put(groupId, groupApps);
            }

            // add Default group
            final ArrayList<ApplicationEntry> groupApps = groupAppsBag.get(0L, new ArrayList<>());

            // The default group comes first, named by the word_default string, and appears only
            // when it has apps. Example: favorite A in group 5 and favorite B in missing group 9,
            // with groups [5], give Default holding B, then group 5 holding A.
            if (groupApps.size() > 0) {
                componentGroups.add(new ComponentGroup(StringUtils.getString(getApplication(), R_Strings.word_default), groupApps));
            }

            for (final Group group : groups) {
                // A stored group with id 0 shares the default bucket, so it is skipped to avoid
                // listing those apps twice.
                if (group.id == 0) {
                    // already added to Default group
                    continue;
                }

                final ArrayList<ApplicationEntry> applicationEntries = groupAppsBag.get(group.id, new ArrayList<>());

                // Groups keep repository order, and a group with no launchable favorites is left
                // out.
                if (applicationEntries.size() > 0) {
                    componentGroups.add(new ComponentGroup(group, applicationEntries));
                }
            }

            // update
            appsLive.setValue(appsCopy);
            // Because regroup calls setValue, it and setApps must run on the main thread.
            groupsLive.setValue(componentGroups);
        }
    }

    public void setApps(final Collection<ApplicationEntry> apps)
    {
        synchronized (lock) {
            this.apps = new ArrayList<>(apps);
            // regroup takes lock again, and Java monitors are reentrant, so this nested entry does
            // not block.
            regroup();
        }
    }
}
