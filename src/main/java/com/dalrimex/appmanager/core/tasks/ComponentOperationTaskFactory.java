package com.dalrimex.appmanager.core.tasks;

import app.entries.OperationRecord;

/**
 * Creates the tasks that run operations; the application sets the factory of its flavor.
 */
public abstract class ComponentOperationTaskFactory {

    public static ComponentOperationTaskFactory factory;

    public static void setFactory(final ComponentOperationTaskFactory taskFactory) {
        factory = taskFactory;
    }

    public static ComponentOperationTask create(final OperationRecord operation) {
        return factory.createTask(operation);
    }

    /**
     * Returns whether the flavor can clear an application's data.
     */
    public static boolean canClearData() {
        return (factory != null) && factory.supportsClearData();
    }

    /**
     * Returns whether the flavor can uninstall an application.
     */
    public static boolean canUninstall() {
        return (factory != null) && factory.supportsUninstall();
    }

    public abstract ComponentOperationTask createTask(OperationRecord operation);

    public abstract boolean supportsClearData();

    public abstract boolean supportsUninstall();
}
