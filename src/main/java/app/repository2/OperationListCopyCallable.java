/*
 * Reads every row of an operation_history query into OperationRecord objects, using the same
 * by-name column mapping and conversions as OperationListCallable. Only the RoomSQLiteQuery given
 * to the constructor decides which rows come back and in what order. The query is held for the
 * life of this object and released to Room's pool in finalize(), so one instance can be run
 * repeatedly.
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
 * Runs an operation history query and maps each row to an OperationRecord.
 */
public class OperationListCopyCallable implements Callable<List<OperationRecord>> {

    public final RoomSQLiteQuery statement;
    public final OperationDaoImpl dao;

    public OperationListCopyCallable(OperationDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    /**
     * Opens a cursor on the held query and throws if any of the eight named columns is missing. It
     * then builds one record per row and closes the cursor in finally whether or not mapping
     * succeeds.
     */
    @Override
    public List<OperationRecord> call() {
        List<OperationRecord> results;

        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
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
                long rowId = cursor.getLong(columnRowIdIndex);
                String applicationName = cursor.getString(columnApplicationNameIndex);

                // isNull is checked first because getInt returns a primitive, which would give the
                // converter a number instead of null.
                Integer componentTypeInt = cursor.isNull(columnComponentTypeIndex) ? null : cursor.getInt(columnComponentTypeIndex);
                ComponentType componentType = Converters.toComponentType(componentTypeInt);

                Long dateLong = cursor.isNull(columnDateIndex) ? null : cursor.getLong(columnDateIndex);
                // A stored value of 1500 milliseconds becomes new Date(1500); NULL keeps the date
                // null.
                Date date = dateLong == null ? null : new Date(dateLong);
                String label = cursor.getString(columnLabelIndex);
                String name = cursor.getString(columnNameIndex);

                Integer operationInt = cursor.isNull(columnOperationIndex) ? null : cursor.getInt(columnOperationIndex);
                Operation operation = Converters.toOperation(operationInt);

                String packageName = cursor.getString(columnPackageNameIndex);

                results.add(new OperationRecord(rowId, applicationName, componentType, date, label, name, operation, packageName));
            }
        } finally {
            cursor.close();
        }

        return results;
    }
}
