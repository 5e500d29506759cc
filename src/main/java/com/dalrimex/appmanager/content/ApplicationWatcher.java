package com.dalrimex.appmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrimex.appmanager.models.PackageChange;

import app.base.BaseApplication;
import app.entries.ApplicationEntry;
import app.repository.ApplicationRepository;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The installed applications. The one instance loads every package off the main thread when it is created, then
 * follows the system's package broadcasts and tells its listeners of each change.
 */
public class ApplicationWatcher extends ApplicationRepository
{
    /**
     * Told of each added, changed or removed package, on the main thread.
     */
    public interface PackageChangeListener
    {
        void onPackageChanged(String packageName, PackageChange change);
    }

    /**
     * Keeps an activity among the listeners while it is started.
     */
    public static class Lifecycle implements LifecycleEventObserver
    {
        public final PackageChangeListener listener;

        public <A extends LifecycleOwner & PackageChangeListener> Lifecycle(final A activity)
        {
            listener = activity;
            activity.getLifecycle().addObserver(this);
        }

        @Override
        public void onStateChanged(final LifecycleOwner source, final androidx.lifecycle.Lifecycle.Event event)
        {
            if (event == androidx.lifecycle.Lifecycle.Event.ON_START)
            {
                getInstance().listeners.add(listener);
            }
            else if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP)
            {
                getInstance().listeners.remove(listener);
            }
        }
    }

    /** The one instance; {@link #getInstance()} creates it */
    public static ApplicationWatcher instance;

    public final CopyOnWriteArraySet<PackageChangeListener> listeners = new CopyOnWriteArraySet<>();

    /** {@code true} while the packages are loading */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(true);

    public ApplicationWatcher(final Context context)
    {
        super(context);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        this.context.registerReceiver(new PackageReceiver(), filter);

        new Thread(this::loadApplications, "ApplicationWatcher").start();
    }

    public static synchronized ApplicationWatcher getInstance()
    {
        if (instance == null)
        {
            instance = new ApplicationWatcher(BaseApplication.instance);
        }
        return instance;
    }

    public void loadApplications()
    {
        for (final PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.MATCH_DISABLED_COMPONENTS))
        {
            refreshPackage(info.packageName, null);
        }
        loading.postValue(false);
    }

    /**
     * Returns whether the applications are loading.
     */
    public LiveData<Boolean> getLoadingLive()
    {
        return loading;
    }

    public Collection<ApplicationEntry> getApplications()
    {
        return getPackages();
    }

    public ApplicationEntry getApplication(final String packageName)
    {
        return getPackage(packageName);
    }

    /**
     * Returns whether the package can be launched now. The repository stores this as the entry's
     * {@code allowsLaunch}, which the Launchable filter and the favorites read.
     */
    @Override
    public boolean allowsLaunch(final String packageName)
    {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    @Override
    public void notifyPackageChange(final String packageName, final PackageChange change)
    {
        for (final PackageChangeListener listener : listeners)
        {
            listener.onPackageChanged(packageName, change);
        }
    }

    /**
     * Follows the system's package broadcasts. The removal before an update is skipped: the update is announced as
     * added.
     */
    public class PackageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String packageName = intent.getData().getSchemeSpecificPart();

            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
            {
                refreshPackage(packageName, PackageChange.Added);
            }
            else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction()))
            {
                refreshPackage(packageName, PackageChange.Changed);
            }
            else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && packages.remove(packageName) != null)
            {
                notifyPackageChange(packageName, PackageChange.Removed);
            }
        }
    }
}
