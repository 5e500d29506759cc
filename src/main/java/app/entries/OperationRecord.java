package app.entries;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;
import com.squareup.moshi.Json;

import app.core.common.SortOrder;
import app.util.StringUtils;

/**
 * Represents a single {@code Operation} which has completed.
 */
public class OperationRecord implements Comparable {

	/** Application name of application which encapsulates component entry */
	@Json(name = "applicationName")
	public String applicationName;

	/** {@code ComponentType} of component entry */
	@Json(name = "componentType")
	public ComponentType componentType;

	/** Component label of component entry */
	@Json(name = "label")
	public String label;

	/** Component name of component entry */
	@Json(name = "name")
	public String name;

	/** {@code Operation} performed on entry */
	@Json(name = "operation")
	public Operation operation;

	/** Package name of component entry */
	@Json(name = "packageName")
	public String packageName;

	/**
	 * Creates a new instance of {@code OperationRecord}.
	 *
	 * @param entry {@code PackageEntry} which represents affected entry
	 * @param operation {@code Operation} performed on entry
	 */
	public OperationRecord(final PackageEntry entry, final Operation operation) {
		// The values are copied when the record is created, so later changes to the entry are not
		// reflected.
		this.applicationName = entry.getApplicationName();
		this.componentType   = entry.getComponentType();
		this.label           = entry.label;
		this.name            = entry.info.name;
		this.operation       = operation;
		this.packageName     = entry.info.packageName;
	}

	/**
	 * Creates a new instance of {@code OperationRecord} using a {@code DatabaseRecord}.
	 *
	 * @param record {@code DatabaseRecord} which represents database record (used to build history)
	 */
	public OperationRecord(final app.repository2.OperationRecord record) {
		this.applicationName = record.applicationName;
		this.componentType   = record.componentType;
		this.label           = record.label;
		this.name            = record.name;
		this.operation       = record.operation;
		this.packageName     = record.packageName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(final Object lhs) {
		// Comparing against anything other than an OperationRecord throws ClassCastException.
		final OperationRecord record = (OperationRecord)lhs;

		// Records are ordered by package name, then label, then qualified name.
		if (!packageName.equals(record.packageName)) {
			return SortOrder.comparator().compare(packageName, record.packageName);
		}

		if (!label.equals(record.label)) {
			return SortOrder.comparator().compare(label, record.label);
		}
		else {
			return SortOrder.comparator().compare(getQualifiedName(), record.getQualifiedName());
		}
	}

	/**
	 * Returns the fully qualified name of the component entry.
	 *
	 * @return Fully qualified name of the component entry
	 */
	public String getQualifiedName() {
		// This uses the same format as PackageEntry identifiers, for example
		// "com.example/com.example.Foo", or only the package name when name is empty.
		return packageName + (StringUtils.isEmpty(name) ? "" : "/" + name);
	}
}
