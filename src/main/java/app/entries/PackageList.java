package app.entries;

import com.squareup.moshi.Json;

import java.util.ArrayList;

/**
 * Represents a list of packages.
 */
public class PackageList {

	/** {@code ArrayList} of package names */
	@Json(name = "packages")
	public final ArrayList<String> packages;

	/**
	 * Creates a new instance of {@code PackageList}.
	 *
	 * @param items {@code ApplicationEntry} array used to initialize the package list
	 */
	public PackageList(final ApplicationEntry[] items) {
		packages = new ArrayList<>();

		for (final ApplicationEntry item : items) {
			// For an application getId is the bare package name, so the list holds package names
			// in array order.
			packages.add(item.getId());
		}
	}
}
