package com.dalrimex.appmanager.core.services;

import android.app.IntentService;
import android.content.Intent;

/**
 * Service that handles its intents one after another on a worker thread.
 */
public abstract class IntentServiceBase extends IntentService
{
    public IntentServiceBase(final String name)
    {
        super(name);
    }

    @Override
    protected final void onHandleIntent(final Intent intent)
    {
        handleIntent(intent);
    }

    /**
     * Handles one intent on the worker thread.
     */
    protected abstract void handleIntent(final Intent intent);
}
