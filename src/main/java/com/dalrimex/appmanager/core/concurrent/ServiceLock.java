package com.dalrimex.appmanager.core.concurrent;

import android.os.ConditionVariable;

/**
 * Lock that a service closes while a task runs and opens when it has finished.
 */
public class ServiceLock extends ConditionVariable
{
    public ServiceLock(final boolean open)
    {
        super(open);
    }
}
