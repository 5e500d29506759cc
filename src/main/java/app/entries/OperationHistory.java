package app.entries;

import com.dalrimex.appmanager.models.Operation;

import app.core.main.repository.DatabaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a history of previous {@code Operation} objects.
 */
public class OperationHistory {

	/** {@code ArrayList} of {@code OperationRecord} objects */
	@d.d.a.k_2(name = "operations")
	public final ArrayList<OperationRecord> operations;

	/**
	 * Creates a new instance of {@code OperationHistory}.
	 *
	 * @param records {@code DatabaseRecord} varargs parameter used to initialize the history
	 */
	public OperationHistory(final DatabaseRecord... records) {
		operations = new ArrayList<>();

		final Map<String, DatabaseRecord> latest = new HashMap<>();

		for (final DatabaseRecord record : records) {
			// Only enable and disable records are kept. For each component name the newest date
			// wins; on equal dates the record seen first stays.
			if (Operation.Disable.equals(record.operation) || Operation.Enable.equals(record.operation)) {
				final DatabaseRecord last = latest.get(record.getComponentName());

				if ((last == null) || (record.date.getTime() > last.date.getTime())) {
					latest.put(record.getComponentName(), record);
				}
			}
		}

		// Records come out in HashMap order and are not sorted here.
		for (final DatabaseRecord value : latest.values()) {
			operations.add(new OperationRecord(value));
		}
	}
}
