package com.dalrimex.appmanager.core.utils;

import java.util.Calendar;

/**
 * Dates a delay away from now.
 */
public final class DelayCalculator {

    /**
     * Returns now moved by the amount of the {@link Calendar} field, one day ahead for example.
     */
    public static Calendar fromNow(final int field, final int amount) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar;
    }
}
