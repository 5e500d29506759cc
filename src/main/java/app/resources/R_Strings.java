/*
 * Re-exports string resource ids as constants of this package, each equal to the R.string field of
 * the same name. Code such as ExportTask passes them with a context to StringUtils.getString, so
 * it can name strings without importing R. The constants are plain ints that carry no text; the
 * text is looked up only when a context resolves the id, in the language of the current
 * configuration.
 */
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
    public static final int rate_title = R.string.rate_title;
    public static final int maybe = R.string.maybe;
    public static final int never = R.string.never;
    public static final int rate_now = R.string.rate_now;
    public static final int update_required = R.string.update_required;
    public static final int update_available = R.string.update_available;
    public static final int exit = R.string.exit;
    public static final int later = R.string.later;
    public static final int update = R.string.update;
    public static final int update_title = R.string.update_title;
    public static final int app_name_title = R.string.app_name_title;
    public static final int error_update_required = R.string.error_update_required;
    public static final int confirm_uninstall = R.string.confirm_uninstall;
    /**
     * Holds R.string.cancel, the id that the Pro confirmation dialog's negative button takes
     * directly from R.
     */
    public static final int cancel = R.string.cancel;
    public static final int uninstall = R.string.uninstall;
    public static final int error_uninstalling_app_manager = R.string.error_uninstalling_app_manager;
    public static final int add_group = R.string.add_group;
    public static final int edit_group = R.string.edit_group;
    public static final int enter_name = R.string.enter_name;
    public static final int group_deleted = R.string.group_deleted;
    public static final int undo = R.string.undo;
    public static final int select_group = R.string.select_group;
    public static final int word_default = R.string.word_default;
    /**
     * Holds R.string.ok, which the notice dialog takes directly from R for its only button.
     */
    public static final int ok = R.string.ok;
    public static final int clear_data = R.string.clear_data;
    public static final int confirm_clear_data = R.string.confirm_clear_data;
    public static final int confirm_uninstall_multiple = R.string.confirm_uninstall_multiple;
    public static final int applications_count = R.string.applications_count;
    public static final int filename = R.string.filename;
    public static final int filter_is_active = R.string.filter_is_active;
    public static final int icons = R.string.icons;
    public static final int state = R.string.state;
    public static final int type = R.string.type;
    public static final int import_packages = R.string.import_packages;
    public static final int import_success = R.string.import_success;
    public static final int import_failure = R.string.import_failure;
    public static final int importing_packages = R.string.importing_packages;
    public static final int loading_applications = R.string.loading_applications;
    public static final int no_applications = R.string.no_applications;
    public static final int select_applications_to_export = R.string.select_applications_to_export;
    public static final int video_not_available = R.string.video_not_available;
    /**
     * ExportTask passes the written file's name as the format argument, so the snackbar names the
     * file that was created.
     */
    public static final int export_success = R.string.export_success;
    /**
     * ExportTask shows this without arguments when the external files folder is unavailable or
     * writing the file failed.
     */
    public static final int export_failure = R.string.export_failure;
}
