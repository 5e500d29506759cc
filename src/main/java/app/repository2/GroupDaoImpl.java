/*
 * Holds the Room database and a prepared insert-or-replace adapter for the groups table.
 * GroupRepository's tasks cast their GroupDao to this class to reach both. The adapter compiles
 * the SQL from createQuery() and calls bind() for each Group it inserts.
 */
package app.repository2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GroupDaoImpl extends GroupDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<Group> insertionAdapter;

    public GroupDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<Group>(database) {
            /**
             * Create the insert query string.
             */
            @Override
            public String createQuery() {
                // nullif binds an unsaved Group (id 0) as a NULL id rather than 0, while OR
                // REPLACE overwrites any row that conflicts on a key.
                return "INSERT OR REPLACE INTO `groups` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            /**
             * Bind the statement with the data.
             */
            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                stmt.bindLong(1, value.id);

                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
            }
        };
    }
}
