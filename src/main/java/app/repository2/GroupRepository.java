/*
 * Gives the app access to the groups table: the constructor fetches the shared database, creates
 * or reuses its one GroupDaoImpl, and exposes a LiveData list of all groups sorted by name. Writes
 * and one-off reads run as AsyncTasks that cast the stored GroupDao to GroupDaoImpl and use its
 * database and insertion adapter directly. insertGroup starts an InsertGroupTask and waits for it;
 * callers start the delete and load tasks themselves.
 */
package app.repository2;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.logging.Logs;

import com.dalrimex.appmanager.room.AppManagerDatabase;
import com.dalrimex.appmanager.room.AppManagerDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * GroupRepository
 *
 * The intermediate class between the application and the group database, provides group related
 * functionality in the form of asynchronous tasks and data queries.
 */
public class GroupRepository {

    public GroupDao dao;
    public LiveData<List<Group>> groups;

    /**
     * Constructor
     *
     * @param context Container context.
     */
    public GroupRepository(Context context) {
        AppManagerDatabase_Impl database = (AppManagerDatabase_Impl) AppManagerDatabase.getInstance(context.getApplicationContext());

        // Lazily create the shared DAO instance
        GroupDao groupDao;
        // Double-checked creation: the unlocked read serves the common case, and the second check
        // under the database's lock means two repositories built at once still share a single
        // GroupDaoImpl.
        if (database.groupDao != null) {
            groupDao = database.groupDao;
        } else {
            synchronized (database) {
                if (database.groupDao == null) {
                    database.groupDao = new GroupDaoImpl(database);
                }
                groupDao = database.groupDao;
            }
        }
        dao = groupDao;

        GroupDaoImpl daoImpl = (GroupDaoImpl) groupDao;
        // The query takes 0 bound arguments and stays owned by GroupListCallable, which releases
        // it when collected.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from `groups` order by `name` asc", 0);
        // Watches only the groups table, and false means the callable is not run inside a
        // transaction. The returned LiveData reruns GroupListCallable whenever that table is
        // invalidated.
        groups = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"groups"}, false, new GroupListCallable(daoImpl, query));
    }

    /**
     * Insert a group.
     *
     * @param group Group to insert.
     * @return Long representing the current item id, -1 for failure.
     */
    public long insertGroup(Group group) {
        Long l;
        try {
            // get() blocks the calling thread until the background insert finishes, so the caller
            // receives the new row id synchronously.
            l = new InsertGroupTask(dao).execute(group).get();
        } catch(ExecutionException | InterruptedException e) {
            Logs.logWithThrowable(Log.WARN, "GroupRepository", "Failed to insert group", null);
            // A failed or interrupted wait is reported as -1, the same as a null result below.
            l = -1L;
        }

        return l != null ? l : -1;
    }

    /**
     * InsertGroupTask
     *
     * Asynchronous task to insert a group to the database.
     */
    public static class InsertGroupTask extends AsyncTask<Group, Void, Long> {
        public GroupDao dao;

        public InsertGroupTask(GroupDao dao) {
            this.dao = dao;
        }

        @Override
        public Long doInBackground(Group... groups) {
            // Only the first Group passed is inserted; an empty argument array throws
            // ArrayIndexOutOfBoundsException here.
            Group group = groups[0];
            GroupDaoImpl daoImpl = (GroupDaoImpl) dao;
            daoImpl.database.assertNotSuspendingTransaction();
            // The insert runs in its own transaction. endTransaction() in finally commits only if
            // setTransactionSuccessful() was reached; otherwise it rolls back, and the exception
            // propagates so no id is returned.
            daoImpl.database.beginTransaction();
            long id;
            try {
                id = daoImpl.insertionAdapter.insertAndReturnId(group);
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            return id;
        }
    }

    /**
     * DeleteGroupsTask
     *
     * Asynchronous task to delete the provided group ids from the database.
     */
    public static class DeleteGroupsTask extends AsyncTask<Long, Void, Long> {
        public GroupDao dao;

        public DeleteGroupsTask(GroupDao dao) {
            this.dao = dao;
        }

        @Override
        public Long doInBackground(Long... ids) {
            GroupDaoImpl daoImpl = (GroupDaoImpl) dao;
            daoImpl.database.assertNotSuspendingTransaction();
            StringBuilder builder = new StringBuilder();
            builder.append("delete from `groups` where `id` in (");
            // For three ids this builds delete from `groups` where `id` in (?,?,?), one
            // placeholder per argument, which the loop binds starting at index 1.
            StringUtil.appendPlaceholders(builder, ids.length);
            builder.append(")");
            String sql = builder.toString();
            SupportSQLiteStatement stmt = daoImpl.database.compileStatement(sql);
            int index = 1;
            for (Long id : ids) {
                // A null id binds NULL, which an IN list never matches, so that slot deletes
                // nothing.
                if (id == null) {
                    stmt.bindNull(index);
                } else {
                    stmt.bindLong(index, id);
                }
                index++;
            }
            daoImpl.database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
            return null;
        }
    }

    /**
     * LoadGroupsTask
     *
     * Asynchronous task to retrieve results from the group database.
     */
    public static class LoadGroupsTask extends AsyncTask<Void, Void, List<Group>> {
        public GroupDao dao;

        public LoadGroupsTask(GroupDao dao) {
            this.dao = dao;
        }

        @Override
        public List<Group> doInBackground(Void... nothing) {
            GroupDaoImpl daoImpl = (GroupDaoImpl) dao;
            // Unlike the LiveData query, this pooled query is used once, so it is released in
            // finally along with the cursor.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from `groups` order by `name` asc", 0);
            daoImpl.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(daoImpl.database, query, false, null);
            List<Group> results;
            try {
                int columnIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int columnNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");

                results = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String name = cursor.getString(columnNameIndex);
                    Group group = new Group(name);
                    group.id = cursor.getLong(columnIdIndex);
                    results.add(group);
                }
            } finally {
                cursor.close();
                query.release();
            }
            return results;
        }
    }
}
