package app.entries;

import app.repository2.Group;

import java.util.ArrayList;

/**
 * Represents a component entry group.
 */
public class ComponentGroup {

	/** {@code ArrayList} of {@code ApplicationEntry} objects */
	public final ArrayList<ApplicationEntry> applications;

	/** Group key representing key and name of group */
	public final String groupKey;

	/**
	 * Creates a new instance of {@code ComponentGroup}.
	 *
	 * @param group {@code Group} which backs group
	 * @param applications {@code ArrayList} of {@code ApplicationEntry} objects containing application entries
	 */
	public ComponentGroup(final Group group, final ArrayList<ApplicationEntry> applications) {
		// The entries are copied into a new list, so later changes to the caller's list do not
		// affect this group.
		this.applications = new ArrayList<>();
		this.groupKey     = group.groupKey;

		this.applications.addAll(applications);
	}

	/**
	 * Creates a new instance of {@code ComponentGroup}.
	 *
	 * @param groupKey Group key representing key and name of group
	 * @param applications {@code ArrayList} of {@code ApplicationEntry} objects containing application entries
	 */
	public ComponentGroup(final String groupKey, final ArrayList<ApplicationEntry> applications) {
		this.applications = new ArrayList<>();
		this.groupKey     = groupKey;

		this.applications.addAll(applications);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The hash depends only on groupKey; a null key throws here.
		return groupKey.hashCode();
	}
}
