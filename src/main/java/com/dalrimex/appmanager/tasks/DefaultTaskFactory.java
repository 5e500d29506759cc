package com.dalrimex.appmanager.tasks;

import com.dalrimex.appmanager.core.tasks.ComponentOperationTask;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;

import app.entries.OperationRecord;
import app.util.Shell;

/**
 * Task factory of the root flavor: every operation is a package manager command run as root.
 */
public class DefaultTaskFactory extends ComponentOperationTaskFactory {

    @Override
    public ComponentOperationTask createTask(final OperationRecord operation) {
        final String command;

        switch (operation.operation) {
            case Disable:
                command = Shell.DISABLE_PREFIX + operation.getQualifiedName();
                break;
            case Enable:
                command = Shell.ENABLE_PREFIX + operation.getQualifiedName();
                break;
            case ClearData:
                command = "clear " + operation.packageName;
                break;
            case Uninstall:
            default:
                command = "uninstall " + operation.packageName;
                break;
        }

        return new ComponentOperationTask(operation, Shell.PM_COMMAND + command);
    }

    @Override
    public boolean supportsClearData() {
        return true;
    }

    @Override
    public boolean supportsUninstall() {
        return true;
    }
}
