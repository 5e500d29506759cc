package com.dalrimex.appmanager.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalrimex.appmanager.R;

import app.settings.VersionInfo;
import app.util.StringUtils;

/**
 * The newest version as the update server announced it at the last check, and the ways to install it or to
 * uninstall the application.
 */
public class Updater {

    public int getVersionCode() {
        return (int) VersionInfo.getVersionCode();
    }

    public String getVersionName() {
        return VersionInfo.getVersionName();
    }

    /**
     * Opens the application's page in the store.
     */
    public void startUpdate(final Activity activity) {
        StringUtils.openStore(activity);
    }

    /**
     * Asks the system to uninstall the application.
     */
    public void uninstallSelf(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName()));
        if (!StringUtils.tryStartActivity(activity, intent)) {
            Toast.makeText(activity, R.string.error_uninstalling_app_manager, Toast.LENGTH_LONG).show();
        }
    }
}
