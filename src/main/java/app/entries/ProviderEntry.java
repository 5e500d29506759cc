package app.entries;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.dalrimex.appmanager.models.ComponentType;

/**
 * Represents a provider.
 */
public class ProviderEntry extends ComponentEntry<ProviderInfo> {

	/**
	 * Creates a new instance of {@code ProviderEntry}.
	 *
	 * @param info {@code ProviderInfo} which represents the provider
	 * @param pm {@code PackageManager} which manages provider data
	 * @param application {@code ApplicationEntry} parent of provider
	 */
	public ProviderEntry(final ProviderInfo info, final PackageManager pm, final ApplicationEntry application) {
		// The component-level enabled state is read by the base constructor.
		super(info, pm, application);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.Provider;
	}

	/**
	 * Returns a flag indicating whether or not the provider is enabled.
	 *
	 * @return Flag indicating whether or not the provider is enabled
	 */
	@Override
	public boolean isEnabled() {
		// An explicit provider state overrides the manifest. DEFAULT, or any unlisted value, uses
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
