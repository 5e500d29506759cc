package app.resources;

import com.dalrimex.appmanager.R;

/**
 * String resource ids.
 */
public final class R_Strings {

    public static final int notification_channel_group_general_title = R.string.notification_channel_group_general_title;
    public static final int error_external_storage_unavailable = R.string.error_external_storage_unavailable;
    public static final int file_provider_authority = R.string.file_provider_authority;
    public static final int share = R.string.share;
}
