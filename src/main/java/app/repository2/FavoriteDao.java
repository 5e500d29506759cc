package app.repository2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<Favorite> insertionAdapter;

    public FavoriteDao(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<Favorite>(database) {
            /**
             * Create the insert query string; a package that is a favorite already moves to the
             * new group.
             */
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `favorites` (`packageName`,`groupId`) VALUES (?,?)";
            }

            /**
             * Bind the statement with the data.
             */
            @Override
            public void bind(SupportSQLiteStatement stmt, Favorite value) {
                if (value.packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.packageName);
                }
                stmt.bindLong(2, value.groupId);
            }
        };
    }
}
