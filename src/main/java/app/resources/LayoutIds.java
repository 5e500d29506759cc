/*
 * Re-exports layout resource ids as constants of this package; each one equals the R.layout field
 * of the same name, so code can name a layout without importing R.
 */
package app.resources;

import com.dalrimex.appmanager.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int activity_manage_files = R.layout.activity_manage_files;
    public static final int dialog_rate_application = R.layout.dialog_rate_application;
    public static final int privacy_policy_fragment = R.layout.privacy_policy_fragment;
    public static final int activity_manage_groups = R.layout.activity_manage_groups;
    public static final int activity_application_list = R.layout.activity_application_list;
}
