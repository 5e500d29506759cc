/*
 * Reads and writes the favorites table through background tasks that share one FavoriteDao. The
 * constructor gets the Room database, creates its DAO on first use and keeps it. Callers then pass
 * that dao to InsertFavoritesTask or GetAllTask and execute the task, which runs its SQL in
 * doInBackground, off the main thread. An insert replaces an existing row for the same package, so
 * a favorite moves to its new group.
 */
package app.repository2;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dalrimex.appmanager.room.AppManagerDatabase;
import com.dalrimex.appmanager.room.AppManagerDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

/**
 * FavoriteRepository
 *
 * The intermediate class between the application and the favorites database, provides favorite
 * related functionality in the form of asynchronous tasks.
 */
public class FavoriteRepository {

    public FavoriteDao dao;

    /**
     * Constructor
     *
     * @param application Container application.
     */
    public FavoriteRepository(Application application) {
        // The cast reaches the implementation's favoriteDao field, where the database keeps its
        // one DAO.
        AppManagerDatabase_Impl database = (AppManagerDatabase_Impl) AppManagerDatabase.getInstance(application);

        // Lazily create the shared DAO instance
        synchronized (database) {
            // Locking on the database makes constructors that run at the same time share one DAO
            // instead of each creating its own.
            if (database.favoriteDao == null) {
                database.favoriteDao = new FavoriteDao(database);
            }
            dao = database.favoriteDao;
        }
    }

    /**
     * InsertFavoritesTask
     *
     * Asynchronous task to insert favorites to the database.
     */
    public static class InsertFavoritesTask extends AsyncTask<Favorite, Void, Void> {
        public final FavoriteDao dao;

        public InsertFavoritesTask(FavoriteDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Favorite... favorites) {
            dao.database.assertNotSuspendingTransaction();
            // All favorites of one call go in a single transaction. If any insert throws,
            // endTransaction runs without setTransactionSuccessful and the whole batch rolls back,
            // so no partial insert remains.
            dao.database.beginTransaction();
            try {
                dao.insertionAdapter.insert(favorites);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            return null;
        }
    }

    /**
     * GetAllTask
     *
     * Asynchronous task to retrieve every favorite from the database.
     */
    public static class GetAllTask extends AsyncTask<Void, Void, List<Favorite>> {
        public final FavoriteDao dao;

        public GetAllTask(FavoriteDao dao) {
            this.dao = dao;
        }

        @Override
        public List<Favorite> doInBackground(Void... nothing) {
            // The query takes no bind arguments; the release in the finally block hands it back to
            // Room's pool.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from `favorites`", 0);
            dao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.database, query, false, null);
            List<Favorite> results;
            try {
                // Throws if either column is missing, before any row is read; the finally block
                // still closes the cursor.
                int columnPackageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                int columnGroupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");

                results = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    results.add(new Favorite(cursor.getString(columnPackageNameIndex), cursor.getLong(columnGroupIdIndex)));
                }
            } finally {
                cursor.close();
                query.release();
            }
            return results;
        }
    }
}
