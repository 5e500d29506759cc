package app.resources;

import com.dalrimex.appmanager.R;

/**
 * View resource ids.
 */
public final class ViewIds {

    public static final int action_delete = R.id.action_delete;
    public static final int action_mode_buttons = R.id.action_mode_buttons;
    public static final int action_share = R.id.action_share;
    public static final int layout_root = R.id.layout_root;
    public static final int primary_content = R.id.primary_content;
    public static final int send_usage_statistics = R.id.send_usage_statistics;
    public static final int button_add_group = R.id.button_add_group;
    public static final int recyclerview = R.id.recyclerview;
    public static final int textview_empty = R.id.textview_empty;
}
