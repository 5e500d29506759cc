package com.dalrimex.appmanager.core.activities;

import android.os.Bundle;

import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.core.AppRouter;

/**
 * Base of the older generation's dialog-like screens: each one installs the application's error handler.
 */
public abstract class BaseDialogActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppRouter.getInstance().installHandler(this);
    }
}
