package app.core.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the time of the user's last interaction with the application.
 */
public final class InteractionTracker {

	/** Time of the last interaction, in {@link System#currentTimeMillis()} milliseconds */
	public static final AtomicLong lastInteractionTime = new AtomicLong(System.currentTimeMillis());

	public static void updateInteractionTime() {
		lastInteractionTime.set(System.currentTimeMillis());
	}
}
