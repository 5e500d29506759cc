package app.entries;

import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.dalrimex.appmanager.models.ComponentType;

/**
 * Represents a service.
 */
public class ServiceEntry extends ComponentEntry<ServiceInfo> {

	/**
	 * Creates a new instance of {@code ServiceEntry}.
	 *
	 * @param info {@code ServiceInfo} which represents the service
	 * @param pm {@code PackageManager} which manages service data
	 * @param application {@code ApplicationEntry} parent of service
	 */
	public ServiceEntry(final ServiceInfo info, final PackageManager pm, final ApplicationEntry application) {
		// The component-level enabled state is read by the base constructor.
		super(info, pm, application);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.Service;
	}

	/**
	 * Returns a flag indicating whether or not the service is enabled.
	 *
	 * @return Flag indicating whether or not the service is enabled
	 */
	@Override
	public boolean isEnabled() {
		// An explicit service state overrides the manifest. DEFAULT, or any unlisted value, uses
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
