/*
 * Assembles a support text from the app name with a fixed version, the Pro add-on's version and
 * status when installed, the Android release and SDK level, and the manufacturer and model. It
 * adds the system locale, the widget count and the stored filter and preference values. Each
 * settings line is written by a SettingsStore append method from the key, the current value and
 * the separator.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import b.x.z;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.RootApplication;
import com.dalrimex.appmanager.models.ApplicationIcon;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.appmanager.models.ApplicationType;
import com.dalrimex.appmanager.receivers.ApplicationsWidgetProvider;

import app.base.BaseApplication;
import app.pro.ProStatus;
import app.settings.SettingsStore;
import app.strings.StringResources;
import app.system.LocaleUtils;
import app.system.PackageUtils;
import app.system.PackageVersion;

/**
 * Builds a plain-text or HTML report about the app, the device and the current settings.
 */
public final class SupportInfo
{
    public static String buildReport(final Context context, final boolean isHtml)
    {
        final String newLine = isHtml ? "<br/>" : "\r\n";
        final StringBuilder result = new StringBuilder(1024);

        RootApplication app = (RootApplication) BaseApplication.instance;

        // With no application instance, throw null raises a NullPointerException and no report is
        // built.
        if (app == null) {
            throw null;
        }
        final String appName = StringResources.getString(app, R.string.app_name);
        final int[] widgetIds = ApplicationsWidgetProvider.getWidgetIds(context);

        // header
        result.append(appName).append(" ").append("5.0.0 - Preview")
				.append(" (").append(181).append(")")
				.append(newLine);

        // The Pro line ends in Y or N from ProStatus.isActive; when no version is found the
        // version field is empty, leaving two spaces before the flag.
        if (ProStatus.isInstalled(context, "com.dalrimex.appmanagerpro")) {
            final PackageVersion proVersion = PackageUtils.getVersion(context, "com.dalrimex.appmanagerpro");
            result.append("DALRIMEX App Manager Pro ")
                .append(proVersion != null ? proVersion.toString() : "")
                .append(" ")
                .append(ProStatus.isActive() ? 'Y' : 'N')
                .append(newLine);
        }

        // Example: release 13 with SDK level 33 gives "Android 13 (33)".
        result.append("Android ")
            .append(Build.VERSION.RELEASE)
            .append(" (")
            .append(Build.VERSION.SDK_INT)
            .append(")")
            .append(newLine);

        // The capitalized manufacturer is followed by the value z.D returns for the device and
        // model, then the model in upper case inside parentheses.
        result.append(StringUtils.capitalize(Build.MANUFACTURER)).append(" ")
            .append(z.D(Build.DEVICE, Build.MODEL,
                StringUtils.capitalize(Build.MODEL)))
        .append(" ").append("(").append(Build.MODEL.toUpperCase()).append(")").append(newLine);

        result.append(newLine);
        result.append("System locale: ").append(LocaleUtils.getLocale(context).toString()).append(newLine);
        result.append(newLine);
        // The boolean is true when at least one widget id exists and the count in parentheses is
        // the number of ids, so two widgets give "Widgets enabled: true (2)".
        result.append("Widgets enabled: ")
            .append(ApplicationsWidgetProvider.getWidgetIds(context).length > 0)
            .append(" (").append(widgetIds.length).append(")").append(newLine);

        result.append(newLine);

        final SettingsStore settings = new SettingsStore(context);
        // newLine is either "<br/>" or CRLF, never empty, so the separator equals newLine in both
        // modes.
        final String separator = !StringUtils.isEmpty(newLine) ? newLine : "\r\n";

        // Each read passes the same default the list filter view model uses, so a key never stored
        // shows its default: Any for the three enum filters and an empty name filter.
        settings.appendEnum(result, "application_list_icon_filter", settings.getEnum("application_list_icon_filter", ApplicationIcon.Any), separator);
        settings.appendString(result, "application_list_name_filter", settings.getString("application_list_name_filter", ""), separator);
        settings.appendEnum(result, "application_list_state_filter", settings.getEnum("application_list_state_filter", ApplicationState.Any), separator);
        settings.appendEnum(result, "application_list_type_filter", settings.getEnum("application_list_type_filter", ApplicationType.Any), separator);
        settings.appendBoolean(result, "send_usage_statistics", settings.getSendUsageStatistics(), separator);
        settings.appendBoolean(result, "show_change_log", settings.getShowChangeLog(), separator);
        settings.appendBoolean(result, "show_rate_dialog", settings.getBoolean("show_rate_dialog", true), separator);
        settings.appendEnum(result, "theme", settings.getTheme(), separator);
        settings.appendBoolean(result, "use_biometrics", settings.getBoolean("use_biometrics", false), separator);
        settings.appendBoolean(result, "use_password", settings.getBoolean("use_password", false), separator);

        return result.toString();
    }
}
