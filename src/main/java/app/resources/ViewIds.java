/*
 * Republishes view ids from the generated R.id class as int constants under app.resources. Each
 * value is the same id as its R.id field, so a view found through either name is the same view.
 * Because each constant references R.id, an id renamed or removed from the resources fails to
 * compile here.
 */
package app.resources;

import com.dalrimex.appmanager.R;

/**
 * View resource ids.
 */
public final class ViewIds {

    /**
     * Each constant keeps the resource's own spelling, so it reads the same as its R.id field.
     */
    public static final int action_delete = R.id.action_delete;
    public static final int action_mode_buttons = R.id.action_mode_buttons;
    public static final int action_share = R.id.action_share;
    /**
     * Same id that Activity_ViewBinding binds into the root layout field, which getRootView
     * prefers when it is set.
     */
    public static final int layout_root = R.id.layout_root;
    public static final int primary_content = R.id.primary_content;
    public static final int send_usage_statistics = R.id.send_usage_statistics;
    public static final int button_add_group = R.id.button_add_group;
    /**
     * recyclerview and textview_empty are the ids FavoritesActivity reads through R.id for its
     * list and that list's empty view.
     */
    public static final int recyclerview = R.id.recyclerview;
    public static final int textview_empty = R.id.textview_empty;
    public static final int action_clear_data = R.id.action_clear_data;
    public static final int action_disable = R.id.action_disable;
    public static final int action_enable = R.id.action_enable;
    public static final int action_export = R.id.action_export;
    public static final int action_uninstall = R.id.action_uninstall;
    public static final int action_select_all = R.id.action_select_all;
    public static final int action_toggle_filter = R.id.action_toggle_filter;
    public static final int button_clear_filter = R.id.button_clear_filter;
    public static final int button_clear_name = R.id.button_clear_name;
    public static final int layout_filter = R.id.layout_filter;
    public static final int layout_filter_parent = R.id.layout_filter_parent;
    public static final int layout_icons = R.id.layout_icons;
    public static final int layout_state = R.id.layout_state;
    public static final int layout_type = R.id.layout_type;
    public static final int text_name = R.id.text_name;
    public static final int textview_icons = R.id.textview_icons;
    public static final int textview_state = R.id.textview_state;
    public static final int textview_type = R.id.textview_type;
    public static final int status_bar_spacer = R.id.status_bar_spacer;
    public static final int navigation_favorites = R.id.navigation_favorites;
    public static final int navigation_export = R.id.navigation_export;
    public static final int navigation_import = R.id.navigation_import;
    public static final int navigation_uninstall = R.id.navigation_uninstall;
}
