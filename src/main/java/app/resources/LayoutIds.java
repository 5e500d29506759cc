package app.resources;

import com.dalrimex.appmanager.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int activity_manage_files = R.layout.activity_manage_files;
}
