package app.repository2;

/**
 * Group row of the {@code groups} table: a named group of favorite applications.
 */
public class Group {

    // Row id of the group; 0 until it is inserted
    public long id;

    // Name of the group
    public String name;

    // Key which identifies the group where it is shown: its name
    public final String groupKey;

    /**
     * Constructor
     *
     * @param name The name of the group.
     */
    public Group(String name) {
        this.name = name;
        this.groupKey = name;
    }
}
