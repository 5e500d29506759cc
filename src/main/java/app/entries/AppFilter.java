package app.entries;

import com.dalrimex.appmanager.models.ApplicationIcon;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.appmanager.models.ApplicationType;

import app.util.StringUtils;

/**
 * Represents the filter used to limit the {@code ApplicationEntry} objects shown.
 */
public class AppFilter {

	/** Application icon filter option */
	public ApplicationIcon icon;

	/** Query used to filter */
	public String query;

	/** Application state filter option */
	public ApplicationState state;

	/** {@code ApplicationType} */
	public ApplicationType type;

	/**
	 * Creates a new instance of {@code AppFilter}.
	 */
	public AppFilter() {
		icon  = ApplicationIcon.Any;
		query = "";
		state = ApplicationState.Any;
		type  = ApplicationType.Any;
	}

	/**
	 * Returns a flag indicating whether or not the application filter is unfiltered.
	 *
	 * @return Flag indicating whether or not the application filter is unfiltered
	 */
	public boolean isUnfiltered() {
		return ((icon  == ApplicationIcon.Any)     &&
				StringUtils.isEmpty(query)         &&
				(state == ApplicationState.Any)    &&
				(type  == ApplicationType.Any));
	}

	/**
	 * Returns a flag indicating whether or not the application filter matches the provided application.
	 *
	 * @param app {@code ApplicationEntry} to check
	 *
	 * @return Flag indicating whether or not the application filter matches the provided application
	 */
	public boolean matches(final ApplicationEntry app) {
		// With every option at its default, all applications match.
		if (isUnfiltered()) {
			return true;
		}

		// A query passes if it is found in either the label or the package name.
		if (!StringUtils.contains(app.label, query) &&
			!StringUtils.contains(app.info.packageName, query)) {
			return false;
		}

		// The Hidden icon option keeps only applications with at least one disabled activity.
		if ((icon == ApplicationIcon.Hidden) && !app.hasDisabledComponent()) {
			return false;
		}

		switch (state) {
			case Enabled:
				if (!app.isEnabled()) {
					return false;
				}

				break;
			case Disabled:
				if (app.isEnabled()) {
					return false;
				}

				break;
			case Any:
			default:
				break;
		}

		switch (type) {
			case Launchable:
				if (!app.allowsLaunch) {
					return false;
				}

				break;
			case Persistent:
				if (!app.hasBootReceiver) {
					return false;
				}

				break;
			case Core:
				// Core accepts any system or core application, and ThirdParty accepts exactly the
				// rest.
				if (!app.isSystem() && !app.isCore) {
					return false;
				}

				break;
			case ThirdParty:
				if (app.isSystem() || app.isCore) {
					return false;
				}

				break;
			case Any:
			default:
				break;
		}

		return true;
	}
}
