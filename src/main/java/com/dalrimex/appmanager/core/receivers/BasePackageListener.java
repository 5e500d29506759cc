/*
 * Turns the watcher's package change callback into three hooks for subclasses. register and
 * unregister add and remove this listener in the watcher's shared listener collection. Each change
 * is routed by its kind to onPackageAdded, onPackageRemoved or the one-argument onPackageChanged.
 */
package com.dalrimex.appmanager.core.receivers;

import android.content.Context;

import com.dalrimex.appmanager.content.ApplicationWatcher;
import com.dalrimex.appmanager.models.PackageChange;

/**
 * Told of the system's package broadcasts while registered, after the {@link ApplicationWatcher}
 * has reloaded the package.
 */
public abstract class BasePackageListener implements ApplicationWatcher.PackageChangeListener {

    public void register(final Context context) {
        ApplicationWatcher.getInstance().listeners.add(this);
    }

    public void unregister(final Context context) {
        ApplicationWatcher.getInstance().listeners.remove(this);
    }

    @Override
    public void onPackageChanged(final String packageName, final PackageChange change) {
        // Added and Removed have their own hooks. Every other PackageChange value goes to the
        // one-argument onPackageChanged.
        switch (change) {
            case Added:
                onPackageAdded(packageName);
                break;
            case Removed:
                onPackageRemoved(packageName);
                break;
            default:
                onPackageChanged(packageName);
                break;
        }
    }

    protected abstract void onPackageAdded(String packageName);

    protected abstract void onPackageRemoved(String packageName);

    protected abstract void onPackageChanged(String packageName);
}
