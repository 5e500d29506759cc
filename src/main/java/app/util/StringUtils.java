package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.dalrimex.appmanager.models.ApplicationFlavor;

import app.base.StoreLinks;

import java.util.Locale;

/**
 * String and small context helpers of the application.
 */
public final class StringUtils {

	/** Flavor of the running application, which picks its store page */
	public static ApplicationFlavor flavor = ApplicationFlavor.Root;

	public static void setFlavor(final ApplicationFlavor applicationFlavor) {
		flavor = applicationFlavor;
	}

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

	/**
	 * Returns the string resource, formatted with the arguments when there are any.
	 */
	public static String getString(final Context context, final int id, final Object... args) {
		return (args.length == 0) ? context.getString(id) : context.getString(id, args);
	}

	/**
	 * Starts the activity that handles the intent, when there is one.
	 *
	 * @return Flag indicating whether or not an activity handled the intent
	 */
	public static boolean tryStartActivity(final Context context, final Intent intent) {
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}

		try {
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}
		catch (final ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the application's page in the store app, or in the browser without one.
	 */
	public static void openStore(final Context context) {
		if (!tryStartActivity(context, new Intent(Intent.ACTION_VIEW, StoreLinks.marketUri))) {
			tryStartActivity(context, new Intent(Intent.ACTION_VIEW, StoreLinks.storeUri));
		}
	}
}
