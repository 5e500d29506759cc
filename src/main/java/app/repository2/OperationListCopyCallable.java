package app.repository2;

import android.database.Cursor;

import b.x.z;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs an operation history query and maps each row to an OperationRecord.
 */
public class OperationListCopyCallable implements Callable<List<OperationRecord>> {

    public final b.u.j_2 statement;
    public final OperationDaoImpl dao;

    public OperationListCopyCallable(OperationDaoImpl dao, b.u.j_2 statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        // This statement is reused by every call() and is released only when this callable is
        // collected.
        statement.p();
    }

    /**
     * Maps rows exactly as OperationListCallable does, so both give equal records for the same
     * statement.
     */
    @Override
    public List<OperationRecord> call() {
        List<OperationRecord> results;

        Cursor cursor = b.u.p.b_2.a(dao.database, statement, false, null);
        try {
            int columnRowIdIndex = b.b.k.m.i_2.G(cursor, "rowid");
            int columnApplicationNameIndex = b.b.k.m.i_2.G(cursor, "applicationName");
            int columnComponentTypeIndex = b.b.k.m.i_2.G(cursor, "componentType");
            int columnDateIndex = b.b.k.m.i_2.G(cursor, "date");
            int columnLabelIndex = b.b.k.m.i_2.G(cursor, "label");
            int columnNameIndex = b.b.k.m.i_2.G(cursor, "name");
            int columnOperationIndex = b.b.k.m.i_2.G(cursor, "operation");
            int columnPackageNameIndex = b.b.k.m.i_2.G(cursor, "packageName");

            // Sized to the row count; row order follows the statement.
            results = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                long rowId = cursor.getLong(columnRowIdIndex);
                String applicationName = cursor.getString(columnApplicationNameIndex);

                // isNull guards the read because getInt and getLong return 0 for NULL, which would
                // turn a missing type or date into a real value.
                Integer componentTypeInt = cursor.isNull(columnComponentTypeIndex) ? null : cursor.getInt(columnComponentTypeIndex);
                ComponentType componentType = z.d(componentTypeInt);

                Long dateLong = cursor.isNull(columnDateIndex) ? null : cursor.getLong(columnDateIndex);
                // A NULL date stays null rather than becoming the epoch.
                Date date = dateLong == null ? null : new Date(dateLong);
                String label = cursor.getString(columnLabelIndex);
                String name = cursor.getString(columnNameIndex);

                Integer operationInt = cursor.isNull(columnOperationIndex) ? null : cursor.getInt(columnOperationIndex);
                Operation operation = z.g0(operationInt);

                String packageName = cursor.getString(columnPackageNameIndex);

                results.add(new OperationRecord(rowId, applicationName, componentType, date, label, name, operation, packageName));
            }
        } finally {
            cursor.close();
        }

        return results;
    }
}
