package app.repository2;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalrimex.appmanager.room.AppManagerDatabase;
import com.dalrimex.appmanager.room.AppManagerDatabase_Impl;

import java.util.List;

/**
 * OperationRepository
 *
 * The intermediate class between the application and the operation database, provides operation
 * related functionality in the form of asynchronous tasks and data queries.
 */
public class OperationRepository {

    public OperationDao dao;
    public LiveData<List<OperationRecord>> history;

    /**
     * Constructor
     *
     * @param application Container application.
     */
    public OperationRepository(Application application) {
        AppManagerDatabase_Impl database = (AppManagerDatabase_Impl) AppManagerDatabase.getInstance(application);

        // Lazily create the shared DAO instance
        OperationDao operationDao;
        if (database.operationDao != null) {
            operationDao = database.operationDao;
        } else {
            // The null check is repeated under the lock so racing callers share one
            // OperationDaoImpl.
            synchronized (database) {
                if (database.operationDao == null) {
                    database.operationDao = new OperationDaoImpl(database);
                }
                operationDao = database.operationDao;
            }
        }
        dao = operationDao;

        OperationDaoImpl daoImpl = (OperationDaoImpl) operationDao;
        // Newest operations come first; the callable keeps this statement and releases it itself.
        b.u.j_2 query = b.u.j_2.m("select * from operation_history order by date desc", 0);
        history = daoImpl.database.e.b(new String[]{"operation_history"}, false, new OperationListCallable(daoImpl, query));
    }

    /**
     * InsertOperationTask
     *
     * Asynchronous task to insert operations to the database.
     */
    public static class InsertOperationTask extends AsyncTask<OperationRecord, Void, Void> {

        public final OperationDao dao;

        public InsertOperationTask(OperationDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(OperationRecord... records) {
            OperationDaoImpl daoImpl = (OperationDaoImpl) dao;
            daoImpl.database.b();
            daoImpl.database.c();
            try {
                b.u.b_2<OperationRecord> adapter = daoImpl.insertionAdapter;
                b.w.a.f.f_2 stmt = adapter.a();
                try {
                    // All records share one statement, rebound for each one; an empty array
                    // inserts nothing but still reaches i() below.
                    for (OperationRecord record : records) {
                        adapter.d(stmt, record);
                        stmt.a();
                    }
                } finally {
                    // The statement is passed back whether or not an insert threw.
                    adapter.c(stmt);
                }
                // Reached only if every record was inserted; one failure skips it for the whole
                // batch, while e() still runs.
                daoImpl.database.i();
            } finally {
                daoImpl.database.e();
            }
            return null;
        }
    }

    /**
     * DeleteOperationsTask
     *
     * Asynchronous task to delete the provided operation ids from the database.
     */
    public static class DeleteOperationsTask extends AsyncTask<Long, Void, Void> {

        public OperationDao dao;

        public DeleteOperationsTask(OperationDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Long... operationRowIds) {
            OperationDaoImpl daoImpl = (OperationDaoImpl) dao;
            daoImpl.database.b();
            StringBuilder builder = new StringBuilder();
            builder.append("delete from `operation_history` where `rowid` in (");
            // One placeholder per row id; the loop binds positions 1 through
            // operationRowIds.length in that order, and a null id matches no row.
            b.u.p.c_2.a(builder, operationRowIds.length);
            builder.append(")");
            String sql = builder.toString();
            b.w.a.f.f_2 stmt = daoImpl.database.d(sql);
            int index = 1;
            for (Long rowId : operationRowIds) {
                if (rowId == null) {
                    stmt.b.bindNull(index);
                } else {
                    stmt.b.bindLong(index, rowId);
                }
                index++;
            }
            daoImpl.database.c();
            try {
                stmt.l();
                daoImpl.database.i();
            } finally {
                daoImpl.database.e();
            }
            return null;
        }
    }

    /**
     * ClearOperationsTask
     *
     * Asynchronous task to clear all operations from the database.
     */
    public static class ClearOperationsTask extends AsyncTask<Void, Void, Void> {

        public final OperationDao dao;

        public ClearOperationsTask(OperationDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Void... voids) {
            OperationDaoImpl daoImpl = (OperationDaoImpl) dao;
            daoImpl.database.b();
            b.w.a.f.f_2 stmt = daoImpl.clearAllQuery.a();
            daoImpl.database.c();
            try {
                stmt.l();
                daoImpl.database.i();
            } catch (Throwable e) {
                daoImpl.database.e();
                daoImpl.clearAllQuery.c(stmt);
                throw e;
            }
            daoImpl.database.e();
            // Release the shared statement
            b.u.m query = daoImpl.clearAllQuery;
            if (stmt == query.c) {
                query.a.set(false);
            }
            return null;
        }
    }
}
