package app.entries;

import android.content.Intent;

/**
 * Provides a contract for classes that provide action source data.
 */
public abstract class ActionSource {

	/**
	 * Returns the {@code Intent} of the action source.
	 *
	 * @return {@code Intent} of the action source
	 */
	public abstract Intent getIntent();

	/**
	 * Returns the summary text of the action source.
	 *
	 * @return Summary text of the action source
	 */
	public abstract String getSummary();

	/**
	 * Returns the flag value of the action source.
	 *
	 * @return Flag value of the action source
	 */
	public abstract Boolean getFlag();
}
