/*
 * Republishes the generated R.string id error_launching_application under this package.
 */
package app.resources.ids;

import com.dalrimex.appmanager.R;

/**
 * Error message resource ids.
 */
public final class R_Errors {

    public static final int error_launching_application = R.string.error_launching_application;
}
