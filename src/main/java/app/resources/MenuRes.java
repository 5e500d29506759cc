/*
 * Lists thirteen public int identifiers whose values run from 2131623936 to 2131623948, one higher
 * per field in declaration order. The three fields at the top and the two at the bottom are set
 * inline. The eight between them are blank finals given values by the static initializer, so they
 * aren't constant expressions and can't be switch case labels.
 */
package app.resources;

public final class MenuRes {

    public static final int actions_application_details = 2131623936;
    public static final int actions_application_list = 2131623937;
    public static final int actions_manage_files = 2131623938;
    public static final int menu_about;
    public static final int menu_application_details;
    public static final int menu_application_list;
    public static final int menu_application_list_action_mode;
    public static final int menu_configure_widget;
    public static final int menu_favorites;
    public static final int menu_favorites_action_mode;
    public static final int menu_history;
    public static final int menu_settings = 2131623947;
    public static final int navigation_application_list = 2131623948;

    static {
        menu_about = 2131623939;
        menu_application_details = 2131623940;
        menu_application_list = 2131623941;
        menu_application_list_action_mode = 2131623942;
        menu_configure_widget = 2131623943;
        menu_favorites = 2131623944;
        menu_favorites_action_mode = 2131623945;
        menu_history = 2131623946;
    }
}
