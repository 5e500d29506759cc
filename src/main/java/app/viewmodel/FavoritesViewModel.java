/*
 * Publishes the subset of apps whose package names are in favoritePackages. Nothing here observes
 * either source, so applyFavorites must be called again after apps or the set changes.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.entries.ApplicationEntry;

import java.util.ArrayList;
import java.util.HashSet;

public class FavoritesViewModel extends ViewModel
{
    public ArrayList<ApplicationEntry> apps;
    public final MutableLiveData<ArrayList<ApplicationEntry>> favoriteAppsLive;
    public final MutableLiveData<HashSet<String>> favoritePackages;
    public final Object lock;

    public FavoritesViewModel()
    {
        apps = new ArrayList<>();
        favoriteAppsLive = new MutableLiveData<>();
        lock = new Object();
        // Starting with an empty set lets applyFavorites publish an empty list before any
        // favorites are loaded.
        favoritePackages = new MutableLiveData<>(new HashSet<>());
    }

    public final void applyFavorites()
    {
        final ArrayList<ApplicationEntry> appsCopy = new ArrayList<>();

        // The set is read inside the lock along with apps, and the copy is published after the
        // lock is released.
        synchronized (lock) {
            final HashSet<String> favoritePackages = this.favoritePackages.getValue();

            for (final ApplicationEntry app : apps) {
                if (favoritePackages.contains(app.info.packageName)) {
                    appsCopy.add(app);
                }
            }
        }

        favoriteAppsLive.setValue(appsCopy);
    }
}
