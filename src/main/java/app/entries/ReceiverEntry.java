package app.entries;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dalrimex.appmanager.models.ComponentType;

/**
 * Represents a receiver.
 */
public class ReceiverEntry extends ComponentEntry<ActivityInfo> {

	/** Flag indicating whether or not the receiver is a boot receiver */
	public final boolean bootReceiver;

	/**
	 * Creates a new instance of {@code ReceiverEntry}.
	 *
	 * @param info {@code ActivityInfo} which represents the receiver
	 * @param pm {@code PackageManager} which manages receiver data
	 * @param application {@code ApplicationEntry} parent of receiver
	 * @param bootReceiver Boolean flag indicating whether or not the receiver is a boot receiver
	 */
	public ReceiverEntry(final ActivityInfo info, final PackageManager pm, final ApplicationEntry application, final boolean bootReceiver) {
		super(info, pm, application);
		// This is set by ApplicationEntry when the receiver's class name answered a boot broadcast
		// query.
		this.bootReceiver = bootReceiver;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.Receiver;
	}

	/**
	 * Returns a flag indicating whether or not the receiver is enabled.
	 *
	 * @return Flag indicating whether or not the receiver is enabled
	 */
	@Override
	public boolean isEnabled() {
		// An explicit receiver state overrides the manifest. DEFAULT, or any unlisted value, uses
		// info.enabled.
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
