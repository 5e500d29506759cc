/*
 * Holds twelve int identifiers, 2132082688 through 2132082699, one higher per field in declaration
 * order. Four of them, development and the three settings entries, are blank finals set by the
 * static initializer. Unlike the other eight, they aren't constant expressions and can't serve as
 * switch case labels.
 */
package app.resources;

public final class XmlRes {

    public static final int backup_rules = 2132082688;
    public static final int development;
    public static final int file_paths = 2132082690;
    public static final int settings;
    public static final int settings_security;
    public static final int settings_user_interface;
    public static final int standalone_badge = 2132082694;
    public static final int standalone_badge_gravity_bottom_end = 2132082695;
    public static final int standalone_badge_gravity_bottom_start = 2132082696;
    public static final int standalone_badge_gravity_top_start = 2132082697;
    public static final int standalone_badge_offset = 2132082698;
    public static final int widget_applications = 2132082699;

    static {
        development = 2132082689;
        settings = 2132082691;
        settings_security = 2132082692;
        settings_user_interface = 2132082693;
    }
}
