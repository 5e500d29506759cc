package com.dalrimex.appmanager.core.utils.text;

import android.content.Context;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.models.Operation;

/**
 * Texts that describe operations on applications and components.
 */
public final class ComponentMessages {

    private static int pick(final Operation operation, final int disable, final int enable, final int clearData, final int uninstall) {
        switch (operation) {
            case Disable:
                return disable;
            case Enable:
                return enable;
            case ClearData:
                return clearData;
            case Uninstall:
            default:
                return uninstall;
        }
    }

    /**
     * Returns the text shown while the operation runs on the named items.
     */
    public static String getProgressMessage(final Context context, final Operation operation, final String names) {
        return context.getString(pick(operation, R.string.progress_disable, R.string.progress_enable,
                R.string.progress_clear_data, R.string.progress_uninstall), names);
    }

    /**
     * Returns the text shown when the operation has run on the named items, for example "A, B disabled".
     */
    public static String getResultMessage(final Context context, final Operation operation, final String names) {
        return context.getString(pick(operation, R.string.result_disable, R.string.result_enable,
                R.string.result_clear_data, R.string.result_uninstall), names);
    }

    /**
     * Returns the text shown when the operation failed on the named items.
     */
    public static String getFailureMessage(final Context context, final Operation operation, final String names) {
        return context.getString(pick(operation, R.string.failure_disable, R.string.failure_enable,
                R.string.failure_clear_data, R.string.failure_uninstall), names);
    }
}
