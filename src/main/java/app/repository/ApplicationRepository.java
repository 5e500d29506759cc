package app.repository;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalrimex.appmanager.models.PackageChange;

import app.entries.ApplicationEntry;
import app.logging.Logs;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Data source for application data
 */
public class ApplicationRepository
{
    /**
     * The set of packages that are excluded from this repository. Entries ending in '*' match every package name
     * that starts with the text before the '*'.
     */
    public static final CopyOnWriteArraySet<String> protectedPackages = new CopyOnWriteArraySet<>();

    /**
     * The set is copy-on-write, so isProtected can iterate it while addProtectedPackage adds rules
     * without a ConcurrentModificationException. Matching is case-sensitive.
     */
    static
    {
        protectedPackages.add("android");
        protectedPackages.add("com.android.providers.downloads");
        protectedPackages.add("com.android.vending");
        protectedPackages.add("com.dalrimex.*");
        protectedPackages.add("com.google.android.gms");
        protectedPackages.add("com.google.android.webview");
        // A trailing '*' is a prefix rule that keeps the dot, so "com.knox.*" matches "com.knox.a"
        // but not "com.knox" itself.
        protectedPackages.add("com.knox.*");
        protectedPackages.add("com.noshufou.android.su");
        protectedPackages.add("com.samsung.android.kgclient");
        protectedPackages.add("com.samsung.android.knox.*");
        protectedPackages.add("com.samsung.android.themecenter");
        protectedPackages.add("com.samsung.android.themestore");
        protectedPackages.add("com.samsung.klmsagent");
        protectedPackages.add("com.samsung.knox.*");
        protectedPackages.add("com.sec.android.app.samsungapps");
        protectedPackages.add("com.sec.enterprise.knox.*");
        protectedPackages.add("eu.chainfire.supersu");
        protectedPackages.add("org.zenthought.android.su");
    }

    /**
     * The application {@link Context} used to query packages
     */
    public final Context context;

    /**
     * The {@link ConcurrentHashMap} backing this {@link ApplicationRepository}
     */
    public ConcurrentHashMap<String, ApplicationEntry> packages = new ConcurrentHashMap<>();

    /**
     * Creates a new {@link ApplicationRepository}.
     *
     * @param context
     *          The {@link Context} to be used to query packages
     */
    public ApplicationRepository(Context context)
    {
        // Keeping the application context means a repository that outlives an Activity does not
        // hold on to that Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Gets a value indicating whether the specified package is included in the {@link #protectedPackages} set.
     * This provides wildcard and exact match style package matching.
     *
     * @param packageName
     *          The package name to be checked
     *
     * @return {@code true} if the specified package is protected, otherwise {@code false}
     */
    public static boolean isProtected(String packageName)
    {
        /*
         * An empty package name is never protected.
         */
        if (StringUtils.isEmpty(packageName))
        {
            return false;
        }

        // Any single match decides the result, so the order of rules in the set does not matter.
        for (String excludedPackage : protectedPackages)
        {
            /*
             * Empty entries are skipped.
             */
            if (StringUtils.isEmpty(excludedPackage))
            {
                continue;
            }

            /*
             * If the package matches exactly or is a wildcard pattern, then it is a protected package.
             */
            if (excludedPackage.endsWith("*"))
            {
                // Dropping the '*' leaves the prefix: "com.knox.*" has 10 characters, so the first
                // 9, "com.knox.", are kept. A lone "*" leaves an empty prefix, which every
                // non-empty name starts with.
                final int length = excludedPackage.length() - 1;
                final String pattern = excludedPackage.substring(0, length);

                /*
                 * We have the base pattern, so simply check for any package name that starts with the pattern.
                 */
                if (packageName.startsWith(pattern))
                {
                    return true;
                }
            }
            else if (excludedPackage.equals(packageName))
            {
                return true;
            }
        }

        /*
         * We looped through the entire set, but couldn't find a match.
         */
        return false;
    }

    /**
     * Gets an {@link ApplicationEntry} representing the {@link PackageInfo} referred to by the specified package
     * name.
     *
     * @param context
     *          The {@link Context} to load the package
     *
     * @param packageName
     *          The name to use to identify this package
     *
     * @param allowsLaunch
     *          {@code true} if this package can be launched
     *
     * @return The new {@link ApplicationEntry}, or {@code null} if the package is empty, protected or does not exist
     */
    public static ApplicationEntry loadPackage(Context context, String packageName, boolean allowsLaunch)
    {
        /*
         * We validate the package name, and return null if it is empty.
         */
        if (StringUtils.isEmpty(packageName))
        {
            return null;
        }

        // Trimming happens before the protected check, so surrounding whitespace cannot make a
        // protected name miss an exact match.
        packageName = packageName.trim();

        // Protected packages are never loaded, and the caller gets the same null as for a missing
        // package.
        if (isProtected(packageName))
        {
            return null;
        }

        try
        {
            final PackageManager packageManager = context.getPackageManager();

            // Signatures are requested for the entry, and disabled components are included in the
            // returned info.
            final int flags = PackageManager.GET_SIGNATURES | PackageManager.GET_DISABLED_COMPONENTS;

            // An uninstalled name makes getPackageInfo throw NameNotFoundException, which is
            // handled below rather than returned as null.
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);

            /*
             * Guard against a null package info.
             */
            if (packageInfo == null)
            {
                return null;
            }
            else
            {
                return new ApplicationEntry(packageInfo, packageManager, allowsLaunch);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            /*
             * We log the error and return null.
             */
            Logs.logWithThrowable(
                    Log.INFO,
                    "ApplicationRepository",
                    "Package '" + packageName + "' was not found",
                    e);
            return null;
        }
    }

    /**
     * Marks the package with the specified name as protected and removes loaded packages that match it.
     *
     * @param packageName
     *          The name of the package to be marked as protected. This can be an exact match, or a pattern ending
     *          with the '*' character
     */
    public void addProtectedPackage(String packageName)
    {
        // Set.add returns false for a rule that is already present, so re-adding one removes
        // nothing and sends no notifications.
        if (!protectedPackages.add(packageName))
        {
            return;
        }

        final ArrayList<String> removed = new ArrayList<>();

        /*
         * When adding a new protected package, we must remove all already loaded packages that conform to the new
         * rule.
         */
        for (ApplicationEntry application : getPackages())
        {
            if (application == null)
            {
                continue;
            }

            final String name = application.info.packageName;

            /*
             * We skip all packages that are not protected.
             */
            if (!isProtected(name))
            {
                continue;
            }

            /*
             * The names are collected first and removed afterwards.
             */
            removed.add(name);
        }

        // ConcurrentHashMap.remove is atomic, so only a caller whose remove actually returned the
        // entry sends the Removed notification.
        for (String name : removed)
        {
            /*
             * If a package was successfully removed, we notify external components to indicate this.
             */
            if (packages.remove(name) != null)
            {
                notifyPackageChange(name, PackageChange.Removed);
            }
        }
    }

    /**
     * Provides an {@link ApplicationEntry} object for the package represented by the specified
     * package name.
     *
     * @param packageName
     *          The package name associated with the application
     *
     * @return The {@link ApplicationEntry} if found, otherwise {@code null}
     */
    public ApplicationEntry getPackage(String packageName)
    {
        /*
         * If the package is not loaded yet, we refresh it and look it up again.
         */
        ApplicationEntry application = packages.get(packageName);
        // The name must not be null, because ConcurrentHashMap rejects null keys. A protected or
        // missing package is still null after the refresh. A first load here is reported as
        // Changed.
        if (application == null)
        {
            refreshPackage(packageName, PackageChange.Changed);
            application = packages.get(packageName);
        }

        return application;
    }

    /**
     * Provides a sorted {@link Collection} of the {@link ApplicationEntry} objects loaded in this repository.
     *
     * @return A sorted copy of all loaded packages
     */
    public Collection<ApplicationEntry> getPackages()
    {
        // Callers get a sorted copy, so neither their changes nor the sort touch the backing map.
        // ApplicationEntry must be Comparable for the sort.
        final ArrayList<ApplicationEntry> list = new ArrayList<>(packages.values());

        /*
         * We sort the packages by their natural order.
         */
        Collections.sort(list);

        return list;
    }

    /**
     * Gets the tag that identifies log entries specific to this {@link ApplicationRepository}
     *
     * @return The associated tag
     */
    public String getLogTag()
    {
        return "ApplicationRepository";
    }

    /**
     * Called when a package change occurs.
     *
     * @param packageName
     *          The package name that was affected
     *
     * @param change
     *          The type of change that occurred
     */
    public void notifyPackageChange(String packageName, PackageChange change)
    {
    }

    /**
     * Gets a value indicating whether the specified package can be launched when loaded
     *
     * @param packageName
     *          The name of the package
     *
     * @return {@code true} if the package can be launched, otherwise {@code false}
     */
    public boolean allowsLaunch(String packageName)
    {
        // By default nothing can be launched. A subclass can override this to set the flag on each
        // refreshed entry.
        return false;
    }

    /**
     * Reloads a package, stores it and notifies about the change if one is given.
     *
     * @param packageName
     *          The name of the package to be refreshed
     *
     * @param change
     *          The package change that occurred if any, otherwise {@code null}
     */
    public void refreshPackage(String packageName, PackageChange change)
    {
        /*
         * We validate the package name, and return if it is empty.
         */
        if (StringUtils.isEmpty(packageName))
        {
            return;
        }

        // Trimmed before the protected check, as in loadPackage.
        packageName = packageName.trim();

        if (isProtected(packageName))
        {
            return;
        }

        try
        {
            final PackageManager packageManager = context.getPackageManager();

            final int flags = PackageManager.GET_SIGNATURES | PackageManager.GET_DISABLED_COMPONENTS;

            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);

            /*
             * Guard against a null package info.
             */
            if (packageInfo == null)
            {
                return;
            }
            else
            {
                final ApplicationEntry entry = new ApplicationEntry(packageInfo, packageManager, allowsLaunch(packageName));
                // put replaces any entry already stored under this name. allowsLaunch is asked again
                // on every refresh.
                packages.put(packageName, entry);
            }

            // A notification is sent only after an entry was actually stored. Protected and
            // missing packages return or throw before this point.
            if (change != null)
            {
                notifyPackageChange(packageName, change);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            /*
             * We log the error and continue.
             */
            Logs.logWithThrowable(Log.INFO, getLogTag(), "Package '" + packageName + "' was not found", e);
        }
    }
}
