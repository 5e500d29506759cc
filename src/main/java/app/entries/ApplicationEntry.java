package app.entries;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import com.dalrimex.appmanager.models.ComponentType;

import app.core.common.PackageUtils;
import app.logging.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Represents an application package.
 */
public class ApplicationEntry extends PackageEntry<ApplicationInfo> {

	/** {@code ArrayList} of {@code ActivityEntry} objects */
	public final ArrayList<ActivityEntry> activities;

	/** {@code ArrayList} of {@code ProviderEntry} objects */
	public final ArrayList<ProviderEntry> providers;

	/** {@code ArrayList} of {@code ReceiverEntry} objects */
	public final ArrayList<ReceiverEntry> receivers;

	/** {@code ArrayList} of {@code ServiceEntry} objects */
	public final ArrayList<ServiceEntry> services;

	/** Flag indicating the application does or does not have a boot receiver */
	public boolean hasBootReceiver;

	/** Flag indicating the application does or does not allow launching */
	public boolean allowsLaunch;

	/** Flag indicating whether or not the application is a home launcher */
	public boolean isHome;

	/** Flag indicating whether or not the application is a system application */
	public boolean isSystemApp;

	/** Flag indicating whether or not the application is core to the system */
	public boolean isCore;

	/**
	 * Creates a new instance of {@code ApplicationEntry}.
	 *
	 * @param packageInfo {@code PackageInfo} which represents the application package
	 * @param pm {@code PackageManager} which manages application package data
	 * @param allowsLaunch Flag indicating whether or not the application is launchable
	 */
	public ApplicationEntry(final PackageInfo packageInfo, final PackageManager pm, final boolean allowsLaunch) {
		super(packageInfo.applicationInfo, pm);

		final ApplicationInfo info = packageInfo.applicationInfo;

		activities = new ArrayList<>();
		providers  = new ArrayList<>();
		receivers  = new ArrayList<>();
		services   = new ArrayList<>();

		// Home activities are matched even when disabled, so a disabled launcher is still flagged
		// as home.
		final Intent homeIntent = new Intent(Intent.ACTION_MAIN)
			.addCategory(Intent.CATEGORY_HOME)
			.setPackage(packageInfo.packageName);

		final List<ResolveInfo> homeList = pm.queryIntentActivities(homeIntent, PackageManager.MATCH_DISABLED_COMPONENTS);

		Intent bootIntent = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(packageInfo.packageName);
		// Flags of 0 match only enabled receivers, so a disabled boot receiver does not set
		// hasBootReceiver.
		List<ResolveInfo> bootList = pm.queryBroadcastReceivers(bootIntent, 0);

		// On N and later, locked-boot receivers are queried only when no plain boot receiver was
		// found. An app with both kinds reports only the plain ones.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && bootList.isEmpty()) {
			bootIntent = new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(packageInfo.packageName);
			bootList   = pm.queryBroadcastReceivers(bootIntent, 0);
		}

		enabledSetting = pm.getApplicationEnabledSetting(this.info.packageName);

		// A capacity of twice the entry count stays under the default 0.75 load factor, so adding
		// every name never forces a rehash.
		final HashSet<String> bootReceivers = new HashSet<>(bootList.size() * 2);

		if (!bootList.isEmpty()) {
			hasBootReceiver = true;

			for (final ResolveInfo resolveInfo : bootList) {
				// Receiver class names are kept so matching ReceiverEntry objects can be flagged
				// as boot receivers below.
				bootReceivers.add(resolveInfo.activityInfo.name);
			}
		}

		this.allowsLaunch = allowsLaunch;
		this.isHome       = homeList.size() > 0;
		// System status is taken from the install path alone; only apps under /system/ count.
		this.isSystemApp  = info.sourceDir.startsWith("/system/");
		this.isCore       = PackageUtils.isCore(packageInfo, pm);

		final Intent launchIntent = new Intent(Intent.ACTION_MAIN)
			.addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(this.info.packageName);

		final List<ResolveInfo> launchActivities = pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DISABLED_COMPONENTS);

		// Sets remove duplicates through PackageEntry.equals, which compares getId. Launcher
		// activities are added first with launcher set to true, so when the full activity list
		// adds the same activity again, the first entry and its launcher flag are kept.
		final HashSet<ActivityEntry>  activityEntries  = new HashSet<>();
		final HashSet<ProviderEntry>  providerEntries  = new HashSet<>();
		final HashSet<ReceiverEntry>  receiverEntries  = new HashSet<>();
		final HashSet<ServiceEntry>   serviceEntries   = new HashSet<>();
		PackageInfo                   activityInfo     = null;
		PackageInfo                   providerInfo     = null;
		PackageInfo                   receiverInfo     = null;
		PackageInfo                   servicesInfo     = null;

		// Each component kind is fetched in its own call. A failure then leaves only that list
		// empty; it is logged and not rethrown.
		try {
			activityInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS);
		}
		catch (final PackageManager.NameNotFoundException | RuntimeException ex) {
			Logs.logWithThrowable(Log.INFO, "ApplicationEntry", "Error loading activities", ex);
		}

		try {
			providerInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PROVIDERS | PackageManager.MATCH_DISABLED_COMPONENTS);
		}
		catch (final PackageManager.NameNotFoundException | RuntimeException ex) {
			Logs.logWithThrowable(Log.INFO, "ApplicationEntry", "Error loading providers", ex);
		}

		try {
			receiverInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS);
		}
		catch (final PackageManager.NameNotFoundException | RuntimeException ex) {
			Logs.logWithThrowable(Log.INFO, "ApplicationEntry", "Error loading receivers", ex);
		}

		try {
			servicesInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_SERVICES | PackageManager.MATCH_DISABLED_COMPONENTS);
		}
		catch (final PackageManager.NameNotFoundException | RuntimeException ex) {
			Logs.logWithThrowable(Log.INFO, "ApplicationEntry", "Error loading services", ex);
		}

		for (final ResolveInfo resolveInfo : launchActivities) {
			if (resolveInfo != null) {
				activityEntries.add(new ActivityEntry(resolveInfo.activityInfo, pm, this, true));
			}
		}

		// The arrays are null when the package declares none of that kind.
		if ((activityInfo != null) && (activityInfo.activities != null)) {
			for (final ActivityInfo activity : activityInfo.activities) {
				if (activity != null) {
					activityEntries.add(new ActivityEntry(activity, pm, this, false));
				}
			}
		}

		if ((providerInfo != null) && (providerInfo.providers != null)) {
			for (final ProviderInfo provider : providerInfo.providers) {
				if (provider != null) {
					providerEntries.add(new ProviderEntry(provider, pm, this));
				}
			}
		}

		if ((receiverInfo != null) && (receiverInfo.receivers != null)) {
			for (final ActivityInfo receiver : receiverInfo.receivers) {
				if (receiver != null) {
					// A receiver is flagged as a boot receiver when its class name appeared in the
					// boot query results above.
					receiverEntries.add(new ReceiverEntry(receiver, pm, this, bootReceivers.contains(receiver.name)));
				}
			}
		}

		if ((servicesInfo != null) && (servicesInfo.services != null)) {
			for (final ServiceInfo service : servicesInfo.services) {
				if (service != null) {
					serviceEntries.add(new ServiceEntry(service, pm, this));
				}
			}
		}

		// Set iteration order is undefined, so the lists are sorted afterwards. Activities sort
		// launchable first, then by label.
		activities.addAll(activityEntries);
		providers.addAll(providerEntries);
		receivers.addAll(receiverEntries);
		services.addAll(serviceEntries);

		Collections.sort(activities);
		Collections.sort(providers);
		Collections.sort(receivers);
		Collections.sort(services);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getApplicationName() {
		return label;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// This matches getId, which is the bare package name, so equals and hashCode stay
		// consistent.
		return info.packageName.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		// An application's identifier never carries a "/name" suffix, even when
		// ApplicationInfo.name is set.
		return info.packageName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.Application;
	}

	/**
	 * Returns a flag indicating whether or not the application is enabled.
	 *
	 * @return Flag indicating whether or not the application is enabled
	 */
	@Override
	public boolean isEnabled() {
		// DISABLED_UNTIL_USED counts as enabled. Every other state defers to
		// ApplicationInfo.enabled.
		if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
			return true;
		}

		return info.enabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSystem() {
		return isCore || isSystemApp;
	}

	/**
	 * Returns a flag indicating whether or not the application has a disabled activity.
	 *
	 * @return Flag indicating whether or not the application has a disabled activity
	 */
	public boolean hasDisabledComponent() {
		// Only activities are examined; disabled providers, receivers and services are not
		// counted.
		final int count = activities.size();

		for (int i = 0; i < count; ++i) {
			if (!activities.get(i).isEnabled()) {
				return true;
			}
		}

		return false;
	}
}
