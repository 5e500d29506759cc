package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowPackageManager;

/** Installs sample packages into Robolectric's package manager, the way a device has them. */
public final class Packages {

    /**
     * Installs a package with a launcher activity {@code <pkg>.MainActivity}, an activity {@code <pkg>.SettingsActivity},
     * a service {@code <pkg>.SyncService} and, when {@code boot} is set, a boot receiver {@code <pkg>.BootReceiver}.
     */
    public static PackageInfo install(String pkg, String label, boolean system, boolean boot) {
        PackageInfo info = newPackage(pkg, label, system);
        info.activities = new ActivityInfo[] {component(new ActivityInfo(), info, "MainActivity", label),
                component(new ActivityInfo(), info, "SettingsActivity", "Settings")};
        info.services = new ServiceInfo[] {component(new ServiceInfo(), info, "SyncService", "Sync")};
        if (boot) {
            info.receivers = new ActivityInfo[] {component(new ActivityInfo(), info, "BootReceiver", "Boot")};
        }
        register(info);
        filter(info, "MainActivity", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        if (boot) {
            shadowOf(context().getPackageManager()).addIntentFilterForReceiver(
                    new ComponentName(pkg, pkg + ".BootReceiver"), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
        return info;
    }

    /** Installs the package, then each of its components, so that intent filters can be added to them. */
    public static void register(PackageInfo info) {
        ActivityInfo[] activities = info.activities;
        ServiceInfo[] services = info.services;
        ActivityInfo[] receivers = info.receivers;
        info.activities = null;
        info.services = null;
        info.receivers = null;
        ShadowPackageManager shadow = shadowOf(context().getPackageManager());
        shadow.installPackage(info);
        for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
            shadow.addOrUpdateActivity(activity);
        }
        for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
            shadow.addOrUpdateService(service);
        }
        for (ActivityInfo receiver : receivers == null ? new ActivityInfo[0] : receivers) {
            shadow.addOrUpdateReceiver(receiver);
        }
    }

    public static PackageInfo newPackage(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.sourceDir = (system ? "/system/app/" : "/data/app/") + pkg + "/base.apk";
        return info;
    }

    public static <T extends ComponentInfo> T component(T component, PackageInfo info, String simpleName, String label) {
        component.packageName = info.packageName;
        component.name = info.packageName + "." + simpleName;
        component.nonLocalizedLabel = label;
        component.enabled = true;
        component.exported = true;
        component.applicationInfo = info.applicationInfo;
        return component;
    }

    /** Adds an intent filter of the given action and category to an installed activity. */
    public static void filter(PackageInfo info, String simpleName, String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(info.packageName, info.packageName + "." + simpleName), filter);
    }

    /** Installs an app that opens the action's links of the scheme: a store, or the system's uninstaller. */
    public static void handler(String pkg, String action, String scheme) {
        install(pkg, pkg, true, false);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".MainActivity"), filter);
    }

    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }
}
