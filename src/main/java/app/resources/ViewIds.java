package app.resources;

import com.dalrimex.appmanager.R;

/**
 * View resource ids.
 */
public final class ViewIds {

    public static final int send_usage_statistics = R.id.send_usage_statistics;
}
