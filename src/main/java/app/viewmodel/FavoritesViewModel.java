package app.viewmodel;

import b.q.q;
import b.q.z;

import app.entries.ApplicationEntry;

import java.util.ArrayList;
import java.util.HashSet;

public class FavoritesViewModel extends z
{
    public ArrayList<ApplicationEntry> apps;
    public final q<ArrayList<ApplicationEntry>> favoriteAppsLive;
    public final q<HashSet<String>> favoritePackages;
    public final Object lock;

    public FavoritesViewModel()
    {
        apps = new ArrayList<>();
        favoriteAppsLive = new q<>();
        lock = new Object();
        favoritePackages = new q<>(new HashSet<>());
    }

    /**
     * Keeps apps in their original order, recomputed from scratch on each call. favoritePackages
     * starts as an empty set, so nothing matches until it is filled.
     */
    public final void applyFavorites()
    {
        final ArrayList<ApplicationEntry> appsCopy = new ArrayList<>();

        synchronized (lock) {
            final HashSet<String> favoritePackages = this.favoritePackages.d();

            for (final ApplicationEntry app : apps) {
                if (favoritePackages.contains(app.info.packageName)) {
                    appsCopy.add(app);
                }
            }
        }

        favoriteAppsLive.j(appsCopy);
    }
}
