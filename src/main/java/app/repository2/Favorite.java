package app.repository2;

/**
 * Favorite row of the {@code favorites} table: a favorite application and the group it is in.
 */
public class Favorite {

    // Package name of the application
    public String packageName;

    // Row id of the group; 0 is the default group
    public long groupId;

    /**
     * Constructor
     *
     * @param packageName The package name of the application.
     * @param groupId     The id of its group.
     */
    public Favorite(String packageName, long groupId) {
        this.packageName = packageName;
        this.groupId = groupId;
    }
}
