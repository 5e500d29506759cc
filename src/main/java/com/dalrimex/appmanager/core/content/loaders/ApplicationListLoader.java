/*
 * Hands a loader the watcher's installed applications and hands them again after package changes.
 * While started, it observes the watcher's loading flag and is registered as a package change
 * listener. When the flag is not true, the list is delivered. A package change calls
 * onContentChanged, which forces a load while started, and onForceLoad re-reads the flag.
 */
package com.dalrimex.appmanager.core.content.loaders;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;

import com.dalrimex.appmanager.content.ApplicationWatcher;
import com.dalrimex.appmanager.models.PackageChange;

import java.util.ArrayList;

import app.entries.ApplicationEntry;

/**
 * Loads the installed applications from the {@link ApplicationWatcher} once it has loaded them, and again after
 * each package change while started.
 */
public class ApplicationListLoader extends Loader<ArrayList<ApplicationEntry>>
        implements Observer<Boolean>, ApplicationWatcher.PackageChangeListener {

    public final ApplicationWatcher watcher = ApplicationWatcher.getInstance();

    public ApplicationListLoader(final Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Observing forever has no lifecycle owner, so this observer and listener stay until
        // onStopLoading removes them.
        watcher.listeners.add(this);
        watcher.getLoadingLive().observeForever(this);
    }

    @Override
    protected void onStopLoading() {
        watcher.getLoadingLive().removeObserver(this);
        watcher.listeners.remove(this);
    }

    @Override
    protected void onReset() {
        onStopLoading();
    }

    @Override
    protected void onForceLoad() {
        // A null flag, before any value is posted, counts as not loading, so a forced load
        // delivers what the watcher holds.
        onChanged(watcher.getLoadingLive().getValue());
    }

    /**
     * Delivers the applications once the watcher is no longer loading.
     */
    @Override
    public void onChanged(final Boolean loading) {
        if (!Boolean.TRUE.equals(loading)) {
            // Delivers a new list, so later adds or removals in the watcher's collection do not
            // change the delivered result.
            deliverResult(new ArrayList<>(watcher.getApplications()));
        }
    }

    @Override
    public void onPackageChanged(final String packageName, final PackageChange change) {
        onContentChanged();
    }
}
