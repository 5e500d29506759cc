package app.entries;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dalrimex.appmanager.models.ComponentType;

/**
 * Represents an activity.
 */
public class ActivityEntry extends ComponentEntry<ActivityInfo> {

	/** Flag indicating whether or not the activity should be launchable by itself */
	public final boolean launcher;

	/**
	 * Creates a new instance of {@code ActivityEntry}.
	 *
	 * @param info {@code ActivityInfo} which represents the activity
	 * @param pm {@code PackageManager} which manages activity data
	 * @param application {@code ApplicationEntry} parent of activity
	 * @param launcher Flag indicating whether or not the activity should be launchable by itself
	 */
	public ActivityEntry(final ActivityInfo info, final PackageManager pm, final ApplicationEntry application, final boolean launcher) {
		super(info, pm, application);
		this.launcher = launcher;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Activity entries launchable by themselves will always be sorted to the front of the entry list.
	 */
	@Override
	public int compareTo(final PackageEntry entry) {
		// Launchable activities come before non-launchable ones whatever their labels. The flag is
		// only compared between two activity entries; any other pairing uses label then identifier
		// order.
		if ((entry instanceof ActivityEntry) && (launcher != ((ActivityEntry)entry).launcher)) {
			return launcher ? -1 : 1;
		}
		else {
			return super.compareTo(entry);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.Activity;
	}

	/**
	 * Returns a flag indicating whether or not the activity is enabled.
	 *
	 * @return Flag indicating whether or not the activity is enabled
	 */
	@Override
	public boolean isEnabled() {
		// An explicit component state overrides the manifest. DEFAULT, or any unlisted value,
		// falls back to info.enabled as declared in the manifest.
		switch (enabledSetting) {
			case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
			case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
				return false;
			case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
				return true;
			case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
			default:
				return info.enabled;
		}
	}
}
