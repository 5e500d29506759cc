package app.entries;

import android.content.ComponentName;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Abstract base class for component entries which make up the different parts of an application.
 *
 * @param <P> {@link PackageItemInfo} subclass which represents the type of component
 */
public abstract class ComponentEntry<P extends PackageItemInfo> extends PackageEntry<P> {

	/** {@code ApplicationEntry} parent of component entry */
	public final ApplicationEntry application;

	/**
	 * Creates a new instance of {@code ComponentEntry}.
	 *
	 * @param packageInfo {@link PackageItemInfo} subclass which represents the component
	 * @param pm {@code PackageManager} which manages component data
	 * @param application {@code ApplicationEntry} parent of component
	 */
	public ComponentEntry(final P packageInfo, final PackageManager pm, final ApplicationEntry application) {
		// The label is resolved in the base constructor before application is assigned, so label
		// fallback never consults the parent.
		super(packageInfo, pm);

		this.application = application;

		final ComponentName componentName = new ComponentName(info.packageName, info.name);

		// Components use their own component-level enabled state, not the package state.
		enabledSetting = pm.getComponentEnabledSetting(componentName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getApplicationName() {
		return application.label;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Will use {@code ApplicationEntry} icon if component icon is not defined.
	 */
	@Override
	public Drawable loadIcon(final PackageManager pm) {
		// An icon of 0 means the component declares none, so the parent application's icon is
		// shown instead.
		if (info.icon == 0) {
			return application.loadIcon(pm);
		}

		return super.loadIcon(pm);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSystem() {
		// System status always comes from the parent application.
		return application.isSystem();
	}
}
