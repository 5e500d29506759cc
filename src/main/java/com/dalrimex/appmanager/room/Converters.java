package com.dalrimex.appmanager.room;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;

/**
 * The database's type converters: the stored ids back to their constants (null stays null).
 */
public final class Converters {

    public static ComponentType toComponentType(final Integer value) {
        return value == null ? null : new ComponentType.Factory().resolve(value, null);
    }

    public static Operation toOperation(final Integer value) {
        return value == null ? null : new Operation.Factory().resolve(value, null);
    }
}
