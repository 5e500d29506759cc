package app.repository2;

public final class GroupDaoImpl extends GroupDao {

    public final b.u.h_2 database;
    public final b.u.b_2<Group> insertionAdapter;

    public GroupDaoImpl(b.u.h_2 database) {
        this.database = database;

        this.insertionAdapter = new b.u.b_2<Group>(database) {
            /**
             * Create the insert query string.
             */
            @Override
            public String b() {
                // An id of 0 is bound as NULL through nullif, and an id that already exists
                // replaces its row instead of failing.
                return "INSERT OR REPLACE INTO `groups` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            /**
             * Bind the statement with the data.
             */
            @Override
            public void d(b.w.a.f.f_2 stmt, Group value) {
                // Parameter positions must follow the column order in the insert string.
                stmt.b.bindLong(1, value.id);

                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
            }
        };
    }
}
