/*
 * Implements the Room database by hand. The open helper's delegate creates three tables plus
 * Room's master table holding the identity string, and drops tables by name. On open, the delegate
 * stores the connection and starts the invalidation tracker. createInvalidationTracker watches the
 * same table list, and clearAllTables empties every table in one transaction. TABLES is the one
 * list shared by dropping, clearing and tracking, so a new table must be added there as well as to
 * createAllTables.
 */
package com.dalrimex.appmanager.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.repository2.FavoriteDao;
import app.repository2.GroupDao;
import app.repository2.OperationDao;

import java.util.HashMap;

/**
 * The database's implementation, written the way Room generates it: the tables, the open helper
 * that creates them and the invalidation tracker that watches them. Repositories create the DAOs.
 */
public final class AppManagerDatabase_Impl extends AppManagerDatabase {

    /**
     * Written into the master table when the tables are created; RoomOpenHelper compares it with
     * the stored value when an existing file is opened, so changing it makes such files fail that
     * check.
     */
    private static final String IDENTITY_HASH = "appmanager_database_1";

    private static final String[] TABLES = {"groups", "operation_history", "favorites"};

    public volatile GroupDao groupDao;
    public volatile OperationDao operationDao;
    public volatile FavoriteDao favoriteDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Schema version 1, handed to RoomOpenHelper with the delegate.
        final RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
                // Each history row keeps its own copy of the names and labels and an integer
                // column for the component type and operation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `operation_history` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`applicationName` TEXT, `componentType` INTEGER, `date` INTEGER, `label` TEXT, `name` TEXT, "
                        + "`operation` INTEGER, `packageName` TEXT)");
                // packageName is the primary key, so a package has at most one favorites row and
                // thus one groupId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`packageName` TEXT NOT NULL, `groupId` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`packageName`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Stores the identity string that later opens are checked against.
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            protected void dropAllTables(final SupportSQLiteDatabase db) {
                // IF EXISTS lets the drop go through even when a table was never created.
                for (final String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(final SupportSQLiteDatabase db) {
                // Stores the connection for RoomDatabase to use, then initialises the tracker on
                // that same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        // Uses the helper factory from the configuration, with RoomOpenHelper as callback so
        // version and identity checks run on open.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH))
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views; the tracker observes exactly the TABLES names.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All deletes commit together or not at all.
        beginTransaction();
        try {
            for (final String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            // Skipped when a delete throws, so endTransaction then rolls the deletes back.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
