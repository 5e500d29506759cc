/*
 * Gives the app access to the operation_history table: the constructor fetches the shared
 * database, creates or reuses its single OperationDaoImpl, and exposes a LiveData history sorted
 * newest first. Callers start AsyncTasks themselves to insert records, delete by rowid or clear
 * all rows. Each task casts its OperationDao to OperationDaoImpl and wraps its statement in a
 * transaction, so a failure rolls the change back.
 */
package app.repository2;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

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
        // Double-checked creation under the database's lock keeps one OperationDaoImpl per
        // database even when repositories are built concurrently; once it exists, the unlocked
        // read skips the lock.
        if (database.operationDao != null) {
            operationDao = database.operationDao;
        } else {
            synchronized (database) {
                if (database.operationDao == null) {
                    database.operationDao = new OperationDaoImpl(database);
                }
                operationDao = database.operationDao;
            }
        }
        dao = operationDao;

        OperationDaoImpl daoImpl = (OperationDaoImpl) operationDao;
        // The query takes zero bound arguments, and order by date desc puts the most recent
        // operation first. OperationListCallable keeps this query and releases it when collected.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from operation_history order by date desc", 0);
        // The LiveData watches only operation_history and reruns the callable outside a
        // transaction whenever that table is invalidated.
        history = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"operation_history"}, false, new OperationListCallable(daoImpl, query));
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
            // Room's guard that throws if this blocking work runs inside a suspending transaction.
            daoImpl.database.assertNotSuspendingTransaction();
            daoImpl.database.beginTransaction();
            try {
                // An empty array inserts nothing but still reaches setTransactionSuccessful() below.
                daoImpl.insertionAdapter.insert(records);
                // Reached only if every record was inserted; one failure skips it for the whole
                // batch, while endTransaction() still runs.
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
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
            daoImpl.database.assertNotSuspendingTransaction();
            StringBuilder builder = new StringBuilder();
            builder.append("delete from `operation_history` where `rowid` in (");
            // With rowids 4 and 9 this builds delete from `operation_history` where `rowid` in
            // (?,?), and the loop binds 4 and 9 at indexes 1 and 2.
            StringUtil.appendPlaceholders(builder, operationRowIds.length);
            builder.append(")");
            String sql = builder.toString();
            SupportSQLiteStatement stmt = daoImpl.database.compileStatement(sql);
            int index = 1;
            for (Long rowId : operationRowIds) {
                // A null rowid binds NULL, which an IN list never matches, so it removes nothing.
                if (rowId == null) {
                    stmt.bindNull(index);
                } else {
                    stmt.bindLong(index, rowId);
                }
                index++;
            }
            // The statement is compiled and bound before the transaction starts, and only its
            // execution runs inside it. endTransaction() in finally rolls the delete back if
            // execution throws.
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
            daoImpl.database.assertNotSuspendingTransaction();
            // The shared statement is acquired before the transaction and must be released on both
            // paths below, so the next acquire can reuse it.
            SupportSQLiteStatement stmt = daoImpl.clearAllQuery.acquire();
            daoImpl.database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                daoImpl.database.setTransactionSuccessful();
            } catch (Throwable e) {
                daoImpl.database.endTransaction();
                daoImpl.clearAllQuery.release(stmt);
                throw e;
            }
            // Reached only when no exception was thrown, so ending the transaction here commits
            // the delete.
            daoImpl.database.endTransaction();
            // Release the shared statement
            daoImpl.clearAllQuery.release(stmt);
            return null;
        }
    }
}
