package app.util;

import java.util.Locale;

/**
 * String helpers of the application.
 */
public final class StringUtils {

	/**
	 * Returns whether the string is {@code null} or has no characters.
	 */
	public static boolean isEmpty(final String text) {
		return (text == null) || text.isEmpty();
	}

	/**
	 * Returns whether the text is {@code null} or has no characters.
	 */
	public static boolean isEmptyText(final CharSequence text) {
		return (text == null) || (text.length() == 0);
	}

	/**
	 * Returns whether the text contains the query, ignoring case. A {@code null} text contains nothing.
	 */
	public static boolean contains(final String text, final String query) {
		if ((text == null) || (query == null)) {
			return false;
		}

		return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
	}
}
