package app.core.common;

import java.util.Comparator;

/**
 * The order in which labels and names are sorted.
 */
public final class SortOrder {

	/**
	 * Returns the comparator of labels and names: alphabetical, ignoring case.
	 *
	 * @return {@code Comparator} of strings
	 */
	public static Comparator<String> comparator() {
		return String.CASE_INSENSITIVE_ORDER;
	}
}
