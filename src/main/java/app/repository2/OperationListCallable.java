/*
 * Reads every row of an operation_history query into OperationRecord objects, converting stored
 * numbers back into enums and dates. OperationRepository passes it to the invalidation tracker, so
 * the same instance and query run again each time the table changes. The query goes back to Room's
 * pool only when this object is collected.
 */
package app.repository2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;
import com.dalrimex.appmanager.room.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the operation history query and maps each row to an OperationRecord.
 */
public class OperationListCallable implements Callable<List<OperationRecord>> {

    public final RoomSQLiteQuery statement;
    public final OperationDaoImpl dao;

    public OperationListCallable(OperationDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    /**
     * Executes the statement and returns the resulting records.
     */
    @Override
    public List<OperationRecord> call() {
        List<OperationRecord> results;

        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Looking up all eight columns by name before the loop makes a query that lacks any of
            // them fail at once, and keeps the mapping independent of column order.
            int columnRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowid");
            int columnApplicationNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "applicationName");
            int columnComponentTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "componentType");
            int columnDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int columnLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int columnNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnOperationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "operation");
            int columnPackageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");

            results = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                // rowid is read as a primitive, so unlike the columns below it has no null case.
                long rowId = cursor.getLong(columnRowIdIndex);
                String applicationName = cursor.getString(columnApplicationNameIndex);

                // isNull is checked first because getInt returns a primitive and cannot report
                // NULL; a NULL column reaches the converter as a null Integer.
                Integer componentTypeInt = cursor.isNull(columnComponentTypeIndex) ? null : cursor.getInt(columnComponentTypeIndex);
                ComponentType componentType = Converters.toComponentType(componentTypeInt);

                // Stored epoch milliseconds become a Date, so 1500 gives new Date(1500); a NULL
                // date stays null.
                Long dateLong = cursor.isNull(columnDateIndex) ? null : cursor.getLong(columnDateIndex);
                Date date = dateLong == null ? null : new Date(dateLong);
                String label = cursor.getString(columnLabelIndex);
                String name = cursor.getString(columnNameIndex);

                Integer operationInt = cursor.isNull(columnOperationIndex) ? null : cursor.getInt(columnOperationIndex);
                Operation operation = Converters.toOperation(operationInt);

                String packageName = cursor.getString(columnPackageNameIndex);

                results.add(new OperationRecord(rowId, applicationName, componentType, date, label, name, operation, packageName));
            }
        } finally {
            // Closing in finally frees the cursor even when a column lookup or conversion throws;
            // the query itself is kept for the next run.
            cursor.close();
        }

        return results;
    }
}
