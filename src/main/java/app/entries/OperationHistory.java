package app.entries;

import com.dalrimex.appmanager.models.Operation;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a history of previous {@code Operation} objects.
 */
public class OperationHistory {

	/** {@code ArrayList} of {@code OperationRecord} objects */
	@Json(name = "operations")
	public final ArrayList<OperationRecord> operations;

	/**
	 * Creates a new instance of {@code OperationHistory}.
	 *
	 * @param records {@link app.repository2.OperationRecord} varargs parameter used to initialize the history
	 */
	public OperationHistory(final app.repository2.OperationRecord... records) {
		operations = new ArrayList<>();

		final Map<String, app.repository2.OperationRecord> latest = new HashMap<>();

		for (final app.repository2.OperationRecord record : records) {
			// Only enable and disable records are kept. For each component name the newest date
			// wins; on equal dates the record seen first stays.
			if (Operation.Disable.equals(record.operation) || Operation.Enable.equals(record.operation)) {
				final app.repository2.OperationRecord last = latest.get(record.getComponentName());

				if ((last == null) || (record.date.getTime() > last.date.getTime())) {
					latest.put(record.getComponentName(), record);
				}
			}
		}

		// Records come out in HashMap order and are not sorted here.
		for (final app.repository2.OperationRecord value : latest.values()) {
			operations.add(new OperationRecord(value));
		}
	}
}
