package app.resources;

import com.dalrimex.appmanager.R;

/**
 * String resource ids.
 */
public final class R_Strings {

    public static final int notification_channel_group_general_title = R.string.notification_channel_group_general_title;
}
