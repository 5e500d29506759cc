package app.entries;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;
import com.squareup.moshi.Json;

import app.core.common.SortOrder;
import app.util.StringUtils;

/**
 * Represents a single {@code Operation} which has completed.
 */
public class OperationRecord implements Comparable, Parcelable {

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
	 * Creates a new instance of {@code OperationRecord} using a {@link app.repository2.OperationRecord}.
	 *
	 * @param record {@link app.repository2.OperationRecord} which represents database record (used to build history)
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
	 * Creates a new instance of {@code OperationRecord} from a parcel written by {@link #writeToParcel}.
	 */
	protected OperationRecord(final Parcel in) {
		this.applicationName = in.readString();
		this.componentType   = (ComponentType) in.readSerializable();
		this.label           = in.readString();
		this.name            = in.readString();
		this.operation       = (Operation) in.readSerializable();
		this.packageName     = in.readString();
	}

	public static final Creator<OperationRecord> CREATOR = new Creator<OperationRecord>() {
		@Override
		public OperationRecord createFromParcel(final Parcel in) {
			return new OperationRecord(in);
		}

		@Override
		public OperationRecord[] newArray(final int size) {
			return new OperationRecord[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(applicationName);
		dest.writeSerializable(componentType);
		dest.writeString(label);
		dest.writeString(name);
		dest.writeSerializable(operation);
		dest.writeString(packageName);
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
