package app.repository2;

public final class OperationDaoImpl implements OperationDao {

    public final b.u.h_2 database;
    public final b.u.b_2<OperationRecord> insertionAdapter;
    public final b.u.m clearAllQuery;

    public OperationDaoImpl(b.u.h_2 database) {
        this.database = database;

        this.insertionAdapter = new b.u.b_2<OperationRecord>(database) {
            /**
             * Create the insert query string.
             */
            @Override
            public String b() {
                // A rowId of 0 is bound as NULL, so SQLite assigns a new rowid; a rowId already
                // present replaces that row.
                return "INSERT OR REPLACE INTO `operation_history` (`rowid`,`applicationName`,`componentType`,`date`,`label`,`name`,`operation`,`packageName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            /**
             * Bind the statement with the data.
             */
            @Override
            public void d(b.w.a.f.f_2 stmt, OperationRecord value) {
                // Parameters 1 to 8 must follow the column order in the insert string; each null
                // field is bound as NULL.
                stmt.b.bindLong(1, value.rowId);

                if (value.applicationName == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.applicationName);
                }

                // Enums are stored by their integer value.
                Integer typeInt = value.componentType == null ? null : value.componentType.value;
                if (typeInt == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindLong(3, typeInt);
                }

                // Dates are stored as milliseconds since the epoch, so one second after the epoch
                // is stored as 1000.
                Long dateLong = value.date == null ? null : value.date.getTime();
                if (dateLong == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindLong(4, dateLong);
                }

                if (value.label == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.label);
                }

                if (value.name == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.name);
                }

                Integer operInt = value.operation == null ? null : value.operation.value;
                if (operInt == null) {
                    stmt.b.bindNull(7);
                } else {
                    stmt.b.bindLong(7, operInt);
                }
                if (value.packageName == null) {
                    stmt.b.bindNull(8);
                } else {
                    stmt.b.bindString(8, value.packageName);
                }
            }
        };
        this.clearAllQuery = new b.u.m(database) {
            /**
             * Create the query string.
             */
            @Override
            public String b() {
                // No where clause, so every history row is removed.
                return "delete from operation_history";
            }
        };
    }
}
