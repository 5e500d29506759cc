/*
 * Application object that answers the app-wide queries the AppRouter base declares: cache size and
 * version name come from the SystemInfo singleton, each dialog activity gets the ErrorHandler
 * registered, and the launcher intent opens StartupActivity. On create it switches logging off and
 * installs DefaultTaskFactory as the factory ComponentOperationTaskFactory hands out.
 */
package com.dalrimex.appmanager;

import android.content.Intent;

import com.dalrimex.appmanager.activities.StartupActivity;
import com.dalrimex.appmanager.common.utils.ErrorHandler;
import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.activities.BaseDialogActivity;
import com.dalrimex.appmanager.core.data.info.SystemInfo;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.tasks.DefaultTaskFactory;

import app.logging.Logs;

/**
 * Represents the main application class.
 */
public class Application extends AppRouter {

    @Override
    public long getCacheSize() {
        return SystemInfo.getInstance().getCacheSize();
    }

    @Override
    public void installHandler(final BaseDialogActivity activity) {
        ErrorHandler.register(activity);
    }

    @Override
    public String getVersionName() {
        return SystemInfo.getInstance().getVersionName();
    }

    @Override
    public Intent getLauncherIntent() {
        final Intent intent = new Intent(this, StartupActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes this intent match the one the home screen uses
        // to start the app.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return intent;
    }

    @Override
    public void onCreate() {
        // The base class is initialised first; the factory is installed only afterwards.
        super.onCreate();

        Logs.enabled.set(false);

        // Set factory to use
        ComponentOperationTaskFactory.setFactory(new DefaultTaskFactory());
    }
}
