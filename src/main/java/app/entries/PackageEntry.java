package app.entries;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dalrimex.appmanager.models.ComponentType;

import app.core.common.SortOrder;
import app.core.lazy.LazyValue;
import app.core.lazy.ValueProvider;
import app.resources.ids.ColorIds;
import app.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.regex.Pattern;

/**
 * Abstract base class which represents a package entry for application.
 *
 * @param <P> {@link PackageItemInfo} subclass which represents the type of package entry
 */
public abstract class PackageEntry<P extends PackageItemInfo> implements Comparable<PackageEntry> {

	/** {@code LazyValue} which represents the unique identifier of package entry */
	public final LazyValue<String> idCache;

	/** {@code Object} used to synchronize shared resources */
	public final Object lock;

	/** {@link PackageItemInfo} subclass which represents the type of package entry */
	public final P info;

	/** Label of component entry */
	public String label;

	/** {@code SoftReference} used to cache component icon */
	public SoftReference<Drawable> iconRef;

	/** Value representing the enabled state of the component entry */
	public int enabledSetting;

	/**
	 * Creates a new instance of {@code PackageEntry}.
	 *
	 * @param packageInfo {@code PackageItemInfo} which represents component entry
	 * @param pm {@code PackageManager} which manages component entry data
	 */
	public PackageEntry(final P packageInfo, final PackageManager pm) {
		// The identifier is computed on first use, for example
		// "com.example/com.example.MainActivity", or just "com.example" when the name is empty.
		idCache = new LazyValue<>(new ValueProvider() {

			@Override
			public Object get() {
				return info.packageName + (StringUtils.isEmpty(info.name) ? "" : "/" + info.name);
			}
		});
		lock = new Object();
		info = packageInfo;

		if (StringUtils.isEmpty(label)) {
			// The label falls back in this order: resource label, non-localized label, last
			// segment of the class name, then package name.
			if (info.labelRes != 0) {
				label = info.loadLabel(pm).toString();
			}

			if (StringUtils.isEmpty(label) && !StringUtils.isEmptyText(info.nonLocalizedLabel)) {
				label = info.nonLocalizedLabel.toString();
			}

			if (StringUtils.isEmpty(label) && !StringUtils.isEmpty(info.name)) {
				// split takes a regex, so the dot is quoted. For example, "com.example.Foo" gives
				// "Foo". A name made only of dots splits to an empty array and is used whole.
				final String[] fields = info.name.split(Pattern.quote("."));

				if (fields.length > 0) {
					label = fields[fields.length - 1];
				}
				else {
					label = info.name;
				}
			}

			// The package name is the last resort, so compareTo and toString have a label.
			if (StringUtils.isEmpty(label)) {
				label = info.packageName;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object object) {
		// Equality depends only on getId, so entries of different types with the same identifier
		// are equal.
		return ((object instanceof PackageEntry) && getId().equals(((PackageEntry)object).getId()));
	}

	/**
	 * {@inheritDoc}
	 *
	 * Main factor for sorting is the label, secondary is the unique identifier of component entry.
	 */
	@Override
	public int compareTo(final PackageEntry entry) {
		// Equal labels fall back to the identifier, so distinct components with the same label
		// still get a fixed order.
		if (label.equals(entry.label)) {
			return SortOrder.comparator().compare(getId(), entry.getId());
		}
		else {
			return SortOrder.comparator().compare(label, entry.label);
		}
	}

	/**
	 * Returns the application name of the application which encapsulates the component entry.
	 *
	 * @return Application name of the application which encapsulates the component entry
	 */
	public abstract String getApplicationName();

	/**
	 * {@inheritDoc}
	 *
	 * {@code PackageEntry} classes use its string identifier to retrieve an integer hash code.
	 */
	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * Returns the {@link ComponentType} of the component entry.
	 *
	 * @return {@code ComponentType} of the component entry
	 */
	public abstract ComponentType getComponentType();

	/**
	 * {@link PackageEntry} implementations should provide a string identifier that is unique across the device.
	 *
	 * @return String identifier which is unique across the device
	 */
	public String getId() {
		return idCache.get();
	}

	/**
	 * Returns the icon drawable used to represent the component entry. Icons are cached lazily. This method should be
	 * overridden by sub classes to provide the appropriate icon (eg. application for activities).
	 *
	 * @param pm {@code PackageManager} which manages component entry data
	 *
	 * @return Icon drawable used to represent the component entry
	 */
	public Drawable loadIcon(final PackageManager pm) {
		// The lock guards iconRef. A soft reference lets the icon be reclaimed under memory
		// pressure, and it is reloaded on the next call.
		synchronized (lock) {
			if (info.icon != 0) {
				if ((iconRef == null) || (iconRef.get() == null)) {
					iconRef = new SoftReference<>(info.loadIcon(pm));
				}
			}

			/* Will be null if the icon resource is not defined */
			return iconRef != null ? iconRef.get() : null;
		}
	}

	/**
	 * Returns a flag indicating whether or not the component entry is enabled.
	 *
	 * @return Flag indicating whether or not the component entry is enabled
	 */
	public abstract boolean isEnabled();

	/**
	 * Returns a flag indicating whether or not the component entry is a system entry.
	 *
	 * @return Flag indicating whether or not the component entry is a system entry
	 */
	public abstract boolean isSystem();

	/**
	 * Returns the text color which should be used to display the component entry according to its properties.
	 *
	 * @param context {@code Context} used to load color resources
	 * @param darkMode Flag indicating whether or not the theme is in dark mode
	 *
	 * @return Color value to display the component entry label with
	 */
	public int getTextColor(final Context context, final boolean darkMode) {
		// This is only valid on ApplicationEntry instances; other subclasses fail the cast with
		// ClassCastException.
		final ApplicationEntry entry = (ApplicationEntry)this;

		// Home and core apps are checked first, so a core system app shows red, not yellow.
		if (entry.isHome || entry.isCore) {
			return ContextCompat.getColor(context, ColorIds.text_red);
		}
		else if (isSystem()) {
			return ContextCompat.getColor(context, ColorIds.text_yellow);
		}
		else {
			return ContextCompat.getColor(context, darkMode ? ColorIds.primary_text_color_dark : ColorIds.primary_text_color);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@code PackageEntry} classes use their label as the string representation of the component entry.
	 */
	@Override
	public String toString() {
		return label;
	}
}
