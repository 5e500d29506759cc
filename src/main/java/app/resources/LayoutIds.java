package app.resources;

import com.dalrimex.appmanager.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int dialog_rate_application = R.layout.dialog_rate_application;

    public static final int privacy_policy_fragment = R.layout.privacy_policy_fragment;
}
