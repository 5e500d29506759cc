package app.entries;

/**
 * Used to model a change of state for a component entry.
 */
public class EntryChange {

	/** {@code OperationRecord} of the entry change */
	public final OperationRecord entry;

	/** Flag indicating whether or not the entry was enabled or disabled */
	public final boolean enabled;

	/**
	 * Creates a new instance of {@code EntryChange}.
	 *
	 * @param entry {@code OperationRecord} of the entry change
	 * @param enabled Flag indicating whether or not the entry was enabled or disabled
	 */
	public EntryChange(final OperationRecord entry, final boolean enabled) {
		// Both fields are final, so a different change needs a new instance.
		this.entry   = entry;
		this.enabled = enabled;
	}
}
