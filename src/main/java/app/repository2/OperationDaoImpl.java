/*
 * Holds the Room database and two prepared statements for the operation_history table: an
 * insert-or-replace adapter that writes all eight columns of an OperationRecord, and a shared
 * delete-all statement. OperationRepository's tasks cast their OperationDao to this class and run
 * these statements inside their own transactions.
 */
package app.repository2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class OperationDaoImpl implements OperationDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<OperationRecord> insertionAdapter;
    public final SharedSQLiteStatement clearAllQuery;

    public OperationDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<OperationRecord>(database) {
            /**
             * Create the insert query string.
             */
            @Override
            public String createQuery() {
                // nullif stores a rowId of 0 as NULL, so a new record is not inserted with a fixed
                // rowid of 0. The other seven columns follow in the order bind() fills them.
                return "INSERT OR REPLACE INTO `operation_history` (`rowid`,`applicationName`,`componentType`,`date`,`label`,`name`,`operation`,`packageName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            /**
             * Bind the statement with the data.
             */
            @Override
            public void bind(SupportSQLiteStatement stmt, OperationRecord value) {
                stmt.bindLong(1, value.rowId);

                if (value.applicationName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.applicationName);
                }

                // Enum fields are stored by their value number, and a null enum binds NULL instead
                // of failing on the dereference.
                Integer typeInt = value.componentType == null ? null : value.componentType.value;
                if (typeInt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, typeInt);
                }

                // Dates are stored as epoch milliseconds: a Date 1500 ms after the epoch binds
                // 1500, and OperationListCallable turns that back into new Date(1500).
                Long dateLong = value.date == null ? null : value.date.getTime();
                if (dateLong == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, dateLong);
                }

                if (value.label == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.label);
                }

                if (value.name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.name);
                }

                Integer operInt = value.operation == null ? null : value.operation.value;
                if (operInt == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, operInt);
                }
                if (value.packageName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.packageName);
                }
            }
        };
        // A SharedSQLiteStatement reuses one compiled statement between acquire() and release()
        // calls. Each acquire must be paired with a release, as ClearOperationsTask does.
        this.clearAllQuery = new SharedSQLiteStatement(database) {
            /**
             * Create the query string.
             */
            @Override
            public String createQuery() {
                return "delete from operation_history";
            }
        };
    }
}
