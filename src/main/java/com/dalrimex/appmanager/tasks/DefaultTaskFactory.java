package com.dalrimex.appmanager.tasks;

import com.dalrimex.appmanager.core.tasks.ComponentOperationTask;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.models.ComponentType;

import app.entries.OperationRecord;
import app.util.Shell;

/**
 * Task factory of the root flavor: every operation is a package manager command run as root.
 */
public class DefaultTaskFactory extends ComponentOperationTaskFactory {

    @Override
    public ComponentOperationTask createTask(final OperationRecord operation) {
        final String command;
        // An application is named by its package alone, never by its Application class.
        final String target = (operation.componentType == ComponentType.Application) ? operation.packageName : operation.getQualifiedName();

        switch (operation.operation) {
            case Disable:
                command = Shell.DISABLE_PREFIX + target;
                break;
            case Enable:
                command = Shell.ENABLE_PREFIX + target;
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
