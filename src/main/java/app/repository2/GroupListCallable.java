/*
 * Loads every row of a Room query into Group objects, reading columns by name so the query's
 * column order does not matter. GroupRepository hands it to the invalidation tracker, which may
 * call it again each time the groups table changes.
 */
package app.repository2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the group query and maps each row to a Group.
 */
public class GroupListCallable implements Callable<List<Group>> {

    public final RoomSQLiteQuery statement;
    public final GroupDaoImpl dao;

    public GroupListCallable(GroupDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Every rerun uses the same query object, so it goes back to Room's pool only when this
     * callable is garbage-collected, not after each call.
     */
    @Override
    public void finalize() {
        statement.release();
    }

    /**
     * Executes the statement and returns the resulting groups.
     */
    @Override
    public List<Group> call() {
        List<Group> results;

        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Throws if the result has no id or name column, before any row is read.
            int columnIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");

            results = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                long id = cursor.getLong(columnIdIndex);
                String name = cursor.getString(columnNameIndex);

                Group group = new Group(name);
                group.id = id;

                results.add(group);
            }
        } finally {
            cursor.close();
        }

        return results;
    }
}
