/*
 * Holds R resource ids under fixed names, one nested class per resource type. Each constant has
 * the same value as the R field it is set from, so code that uses these holders loads exactly the
 * resources the R class points to. The names match their R fields except for the two expand
 * drawables.
 */
package com.dalrimex.appmanager.core;

import com.dalrimex.appmanager.R;

/**
 * Resource ids of the older generation's screens.
 */
public final class AppResources {

    /**
     * Drawable ids, passed wherever a drawable resource id is expected.
     */
    public static final class DrawableResources {
        public static final int ic_done_white_24dp = R.drawable.ic_done_white_24dp;
        public static final int ic_hourglass_full_white_24dp = R.drawable.ic_hourglass_full_white_24dp;
        /**
         * The vector_ names hold the ic_expand_less_white and ic_expand_more_white drawables.
         */
        public static final int vector_expand_less_white = R.drawable.ic_expand_less_white;
        public static final int vector_expand_more_white = R.drawable.ic_expand_more_white;
    }

    /**
     * View and menu item ids; these hold the same values that BaseActivity.onOptionsItemSelected
     * compares against R.id.action_check_license and R.id.action_upgrade.
     */
    public static final class IdRes {
        public static final int action_check_license = R.id.action_check_license;
        public static final int action_toggle_filter = R.id.action_toggle_filter;
        public static final int action_uninstall = R.id.action_uninstall;
        public static final int action_upgrade = R.id.action_upgrade;
        public static final int button_clear_data = R.id.button_clear_data;
        public static final int button_clear_filter = R.id.button_clear_filter;
        public static final int button_clear_name = R.id.button_clear_name;
        public static final int button_disable = R.id.button_disable;
        public static final int button_enable = R.id.button_enable;
        /**
         * These three are view ids inside a layout, distinct from the DialogInterface.BUTTON_
         * values that handleDialogResult compares its which argument with.
         */
        public static final int button_negative = R.id.button_negative;
        public static final int button_neutral = R.id.button_neutral;
        public static final int button_positive = R.id.button_positive;
        public static final int button_uninstall = R.id.button_uninstall;
        public static final int layout_action_mode_buttons = R.id.layout_action_mode_buttons;
        public static final int layout_filter = R.id.layout_filter;
        public static final int layout_filter_parent = R.id.layout_filter_parent;
        public static final int layout_icons = R.id.layout_icons;
        public static final int layout_state = R.id.layout_state;
        public static final int layout_type = R.id.layout_type;
        public static final int message = R.id.message;
        public static final int recyclerview = R.id.recyclerview;
        public static final int text_name = R.id.text_name;
        public static final int textview_icons = R.id.textview_icons;
        public static final int textview_state = R.id.textview_state;
        public static final int textview_type = R.id.textview_type;
    }

    /**
     * Layout ids for setContentView; BaseActivity's override keeps any drawer in them locked
     * closed.
     */
    public static final class LayoutRes {
        public static final int activity_application_list = R.layout.activity_application_list;
        public static final int activity_update_application = R.layout.activity_update_application;
    }

    /**
     * Menu id for inflating the application list's options menu.
     */
    public static final class MenuRes {
        public static final int menu_application_list = R.menu.menu_application_list;
    }

    /**
     * String ids; each int has to be resolved through getString or getText to become text.
     */
    public static final class StringResources {
        public static final int app_name_title = R.string.app_name_title;
        public static final int application_list_count = R.string.application_list_count;
        public static final int clear_data = R.string.clear_data;
        public static final int confirm_clear_data_multiple = R.string.confirm_clear_data_multiple;
        public static final int confirm_uninstall_multiple = R.string.confirm_uninstall_multiple;
        public static final int icons = R.string.icons;
        public static final int loading_applications = R.string.loading_applications;
        public static final int no_applications = R.string.no_applications;
        public static final int state = R.string.state;
        public static final int type = R.string.type;
        public static final int uninstall = R.string.uninstall;
        public static final int update_available_message = R.string.update_available_message;
    }
}
